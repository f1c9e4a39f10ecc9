/*
 * A JUnit entry point that asserts nothing. It starts the two local servers, boots the app, points
 * the manual page base at one of the servers, and prints the title, each main-menu icon's tag and
 * label, and the activity the main screen queued first.
 */
package com.gm.nomad.ownership;

import android.widget.TextView;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.constants.Constants;

import org.junit.Test;
import org.robolectric.Shadows;

import stubserver.DealerLocatorServer;
import stubserver.OwnerManualServer;

/**
 * README's start command: starts the local stand-in servers, then the app from the manifest's
 * launcher intent in Robolectric, and prints what the main screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		DealerLocatorServer.start();
		OwnerManualServer.start();
		OwnershipMain main = startApp().get();
		// OwnershipApp names the public page host; on this machine the pages come from the stand-in.
		Constants.BRAND_MANUAL_HTML = OwnerManualServer.pagesBase();
		int[] ids = { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon7, R.id.icon8, R.id.icon9 };
		System.out.println("== " + main.getTitle() + ": main menu ==");
		for (int id : ids) {
			TextView icon = (TextView) main.findViewById(id);
			System.out.println(icon.getTag() + ": " + icon.getText());
		}
		// peekNextStartedActivity leaves the intent queued, and it prints null when nothing was
		// started.
		System.out.println("next screen: " + Shadows.shadowOf(main).peekNextStartedActivity());
	}
}
