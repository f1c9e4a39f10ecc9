/*
 * Only the one-argument constructor exists, so instances are made in code; inflating one from a
 * layout needs a (Context, AttributeSet) constructor.
 */
package com.gm.nomad.ownership.customcontrols;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view of the profile screen's cells, found again by its tag.
 */
public class TextViewEx extends TextView {

	public TextViewEx(Context context) {
		super(context);
	}
}
