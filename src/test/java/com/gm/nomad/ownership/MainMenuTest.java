/*
 * Covers the main menu: what a first run opens, the welcome toast for a returning user, the screen
 * or link behind each of the nine icons, the three options-menu items that open Eula, and the
 * confirm-exit dialog on back. mainMenu clears the starts that the app queues by itself, so each
 * test reads only what its own clicks start. The started activities are then built with
 * Robolectric to check their first state.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.vo.PersProfileVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** First run, welcome back, the nine icons, the options menu and the exit dialog. */
public class MainMenuTest extends AppTestBase {

	/** Starts the app and drops what it opened by itself, leaving the bare main menu. */
	private OwnershipMain mainMenu() {
		OwnershipMain main = startApp().get();
		// A first run queues the profile and editor screens, and these would otherwise be read as
		// the icons' starts.
		Shadows.shadowOf(main).clearNextStartedActivities();
		return main;
	}

	@Test
	public void firstRunOpensProfileAndNewVehicleEditor() {
		ShadowActivity main = Shadows.shadowOf(startApp().get());

		// the latest start comes first: the editor from onPostCreate, over the profile from onCreate
		Intent editor = main.getNextStartedActivity();
		assertEquals(ProfileVehicleEdit.class.getName(), editor.getComponent().getClassName());
		// The action "new" makes the editor open for a new vehicle, under the add_vehicle header
		// and with the default nickname "Vehicle 1".
		assertEquals("new", editor.getStringExtra("action"));
		Intent profile = main.getNextStartedActivity();
		assertEquals(CompleteProfileVehicleList.class.getName(), profile.getComponent().getClassName());

		Activity list = Robolectric.buildActivity(CompleteProfileVehicleList.class, profile).setup().get();
		assertFalse(list.isFinishing());
		Activity edit = Robolectric.buildActivity(ProfileVehicleEdit.class, editor).setup().get();
		assertFalse(edit.isFinishing());
		assertEquals(context.getString(R.string.add_vehicle), ((TextView) edit.findViewById(R.id.tvEditVehHeader)).getText().toString());
		assertEquals("Vehicle 1", ((TextView) edit.findViewById(R.id.etVehProfNicknameInput)).getText().toString());
	}

	@Test
	public void returningUserIsWelcomedByFirstNameUnlessReversed() throws Exception {
		// A complete profile saved with "Later" makes a returning user: no first-run screens open,
		// and a toast greets them by first name.
		PreferenceUtils.saveComplProfile(context, new PersProfileVO("Asha", "Rao", "98 76 54 32 10", "asha@example.in", "Ms."), "Later");

		OwnershipMain main = startApp().get();
		assertEquals(context.getString(R.string.holden_welcome_back_msg) + " Asha", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());

		ShadowToast.reset();
		// With reverseIntent set to true no welcome toast is shown.
		Robolectric.buildActivity(OwnershipMain.class, launcherIntent().putExtra("reverseIntent", true)).setup();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void eachIconOpensItsScreen() {
		OwnershipMain main = mainMenu();
		ShadowActivity shadow = Shadows.shadowOf(main);
		// null marks the two icons that open links instead of screens: icon5 opens the owner's
		// manual URL and icon6 the service-promise URL.
		Class<?>[] screens = { ContactUs.class, ParkingRemind.class, ScheduleAService.class, LocateDealer.class, null, null,
				CompleteCare.class, ConnectWithHolden.class, CompleteProfileVehicleList.class };
		for (int i = 0; i < 9; i++) {
			// The icons are found by their tags, icon1 to icon9, not by their ids.
			main.getWindow().getDecorView().findViewWithTag("icon" + (i + 1)).performClick();
			// icon6 asks first: nothing starts until the dialog's positive button is pressed and
			// the main looper has run.
			if (i == 5) {
				assertNull(shadow.getNextStartedActivity());
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
			Intent started = shadow.getNextStartedActivity();
			if (screens[i] != null) {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			} else {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(context.getString(i == 4 ? com.gm.myChevroletIndiaV2.nomad.ownership.R.string.owner_man_url : R.string.holden_serv_promise_url), started.getDataString());
			}
		}
	}

	@Test
	public void optionsMenuOpensEulaPrivacyAndAbout() {
		OwnershipMain main = mainMenu();
		int[][] expected = { { R.string.eula_title, R.string.app_disclaimer }, { R.string.privacy_title, R.string.privacy_html },
				{ R.string.about_title, R.string.msg_about } };
		for (int item = 0; item < 3; item++) {
			// Menu items 0 to 2 each start Eula with param1 set to the item index, and Eula uses
			// it to pick the header and the HTML it loads.
			assertTrue(Shadows.shadowOf(main).clickMenuItem(item));
			Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
			assertEquals(item, intent.getIntExtra("param1", -1));
			Eula eula = Robolectric.buildActivity(Eula.class, intent).setup().get();
			assertEquals(context.getString(expected[item][0]), ((TextView) eula.findViewById(R.id.tvEulaHeader)).getText().toString());
			WebView web = (WebView) eula.findViewById(R.id.wvEulaWebView);
			assertEquals(context.getString(expected[item][1]), Shadows.shadowOf(web).getLastLoadData().data);
		}
	}

	@Test
	public void backAsksToExitOkFinishesCancelStays() {
		OwnershipMain main = mainMenu();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// Back is consumed and shows the confirm-exit dialog instead of closing the activity.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.confirm_exit_msg), Shadows.shadowOf(dialog).getMessage().toString());
		// Cancel closes the dialog and keeps the menu open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// OK finishes the main menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
