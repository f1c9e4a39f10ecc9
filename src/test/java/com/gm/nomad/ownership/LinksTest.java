/*
 * Checks that main-menu screens with outside links ask before a browser opens. Each test opens a
 * screen from the main menu as a returning user, taps its link views, answers the open-browser
 * dialog and reads the VIEW intent that was started. tapAndAnswer asserts the dialog's title,
 * presses the chosen button, lets the main looper run and returns the next started activity, or
 * null when nothing started.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class LinksTest extends AppTestBase {

	/** A returning user taps a main-menu icon; the screen it starts is built. */
	private <T extends Activity> T open(int icon, Class<T> cls) {
		// Saving the later choice before the app starts makes it a returning user, so that the
		// next started activity comes from the icon.
		PreferenceUtils.saveLater(context);
		OwnershipMain main = startApp().get();
		main.findViewById(icon).performClick();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Taps a view and answers the open-browser dialog; returns what was started. */
	private Intent tapAndAnswer(Activity a, int id, int button) {
		a.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.connect_chevrolet_open_browser), Shadows.shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		// Lets the work queued by the button click run before the started intent is read.
		BookingTest.idle();
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void completeCareButtonsOpenTheirLinksAfterOk() {
		CompleteCare care = open(R.id.icon7, CompleteCare.class);
		int[] buttons = { R.id.completecaretext, R.id.completecaretext2, R.id.completecaretext3,
				R.id.completecaretext4, R.id.completecaretext5, R.id.completecaretext6 };
		int[] links = { R.string.complete_care_warranty_link, R.string.complete_care_roadside_link,
				R.string.complete_care_service_link, R.string.complete_care_ufirst_link,
				R.string.complete_care_promise_link, R.string.complete_care_subtitle_link };
		for (int i = 0; i < buttons.length; i++) {
			Intent view = tapAndAnswer(care, buttons[i], DialogInterface.BUTTON_POSITIVE);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(context.getString(links[i]), view.getDataString());
		}
		// A negative answer starts nothing.
		assertNull(tapAndAnswer(care, R.id.completecaretext, DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void connectTilesOpenTheirLinksYouTubeAppPreferred() {
		ConnectWithHolden connect = open(R.id.icon8, ConnectWithHolden.class);
		int[] tiles = { R.id.cwhIcon1, R.id.cwhIcon2, R.id.cwhIcon3, R.id.cwhIcon4, R.id.cwhIcon5, R.id.cwhIcon7 };
		int[] links = { R.string.holden_facebook_url, R.string.holden_youtube_url, R.string.holden_home_url,
				R.string.holden_blog_site, R.string.holden_linked_in_site, R.string.holden_google_plus_site };
		for (int i = 0; i < tiles.length; i++) {
			Intent view = tapAndAnswer(connect, tiles[i], DialogInterface.BUTTON_POSITIVE);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(context.getString(links[i]), view.getDataString());
			// With no app that handles the link, the intent carries no component and the system
			// chooses the handler.
			assertNull(view.getComponent());
		}

		ComponentName youtube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
		ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
		// Registers an activity that accepts https VIEW intents with the default category; after
		// that, the video tile targets this activity directly.
		pm.addActivityIfNotPresent(youtube);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		pm.addIntentFilterForActivity(youtube, filter);
		Intent app = tapAndAnswer(connect, R.id.cwhIcon2, DialogInterface.BUTTON_POSITIVE);
		assertEquals(youtube, app.getComponent());
		assertEquals(context.getString(R.string.holden_youtube_url), app.getDataString());

		connect.findViewById(R.id.ivConnectWithHoldenHdrWLogo).performClick();
		// The header logo closes the screen.
		assertTrue(connect.isFinishing());
	}
}
