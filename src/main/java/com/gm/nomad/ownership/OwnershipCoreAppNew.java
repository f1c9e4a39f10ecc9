/*
 * Returns the running application object, typed as OwnershipApp, from any Context.
 */
package com.gm.nomad.ownership;

import android.content.Context;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipApp;

/**
 * The current cipher holder: the application object, whose aesCiph is built in onCreate.
 */
public class OwnershipCoreAppNew {

	public static OwnershipApp getInstance(Context context) {
		// The cast throws ClassCastException if the process runs under some other Application
		// class.
		return (OwnershipApp) context.getApplicationContext();
	}
}
