/*
 * Drives the profile screen and the vehicle editor under Robolectric and checks what they store.
 * Each test seeds preferences through PreferenceUtils or raw SharedPreferences, then reaches the
 * screen by clicking the main menu's icon9 and building a fresh activity from the intent that
 * click queued. It then clicks views found by tag or id and asserts on toasts, started intents and
 * stored values. The editor is built the same way from the intent the screen started for a result,
 * and doneAndReturn feeds the editor's result back so the screen rebuilds its list. Contact and
 * dealer data pass through the app's aesCiph and Gson, so these tests also pin the encrypted
 * storage format.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipApp;
import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.PersProfileVO;
import com.gm.nomad.ownership.vo.VehProfileVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The profile screen, saving the contact, adding, editing and deleting vehicles. */
public class ProfileTest extends AppTestBase {

	/**
	 * Every car() and every typed VIN uses this one value. The add test types it again for a new
	 * car, so the editor accepts a VIN that is already stored. The checks test cuts it to sixteen
	 * characters to probe the length check.
	 */
	private static final String VIN = "MA6TUV1234ABC5678";

	/** The app's start, then the main menu's profile icon (icon9). */
	private CompleteProfileVehicleList profileScreen() {
		OwnershipMain main = startApp().get();
		ShadowActivity shadow = Shadows.shadowOf(main);
		// Drops any activity starts that startApp already queued, so getNextStartedActivity below
		// returns exactly the one the icon9 click starts.
		shadow.clearNextStartedActivities();
		main.findViewById(R.id.icon9).performClick();
		// Robolectric only records the intent the click started. A new CompleteProfileVehicleList
		// is therefore built from it and taken through setup, while the main activity stays alive
		// beside it.
		return Robolectric.buildActivity(CompleteProfileVehicleList.class, shadow.getNextStartedActivity()).setup().get();
	}

	/**
	 * Searches the whole window from the decor view and returns the first view, depth first, whose
	 * tag equals the given object, or null. Many fields here are tagged with resource string text,
	 * so callers pass context.getString results rather than ids.
	 */
	private static View tagged(Activity a, Object tag) {
		return a.getWindow().getDecorView().findViewWithTag(tag);
	}

	/**
	 * Sets the text directly, so no key events reach the view; what the screen reads on save is
	 * just this text.
	 */
	private static void type(Activity a, Object tag, String s) {
		((TextView) tagged(a, tag)).setText(s);
	}

	@SuppressWarnings("unchecked")
	private static void pick(Activity a, String spinnerTag, String item) {
		Spinner sp = (Spinner) tagged(a, spinnerTag);
		// getPosition matches the item text with equals, so the item must be present in the
		// adapter's list.
		sp.setSelection(((ArrayAdapter<String>) sp.getAdapter()).getPosition(item));
		// Lets work queued on the main thread by the selection run. Listeners that copy the choice
		// elsewhere, as the title spinner does into the title field, have then acted before the
		// caller asserts.
		idle();
	}

	/**
	 * Only the nickname and the default flag vary between cars; the flag is the text On or Off.
	 * The other values are the same ones the add test types and expects back in stored form.
	 */
	private static VehProfileVO car(String nick, String dflt) {
		VehProfileVO v = new VehProfileVO();
		v.setNickName(nick);
		v.setRegistrationDate("15/5/2020");
		v.setVin(VIN);
		v.setRegistrationNum("KA01AB1234");
		v.setModel("Cruze");
		v.setDesc("Cruze");
		v.setEngineType("Diesel");
		v.setDefaultVehicle(dflt);
		return v;
	}

	private void storeCars(VehProfileVO... cars) {
		// Copies the arguments into a mutable ArrayList and stores them with an empty third
		// argument. onlyOneVehicleStaysDefault shows that this argument names the vehicle kept as
		// default, and that a lone car becomes default whatever its flag.
		PreferenceUtils.saveVehicleProfiles(context, new ArrayList<VehProfileVO>(Arrays.asList(cars)), "");
	}

	/** The cell of a vehicle: the clickable layout around its "nickname" text. */
	private static View cell(Activity a, String nick) {
		// Only direct children of llScrollView are scanned. Rows with no descendant tagged
		// nickname, such as the dealer card, give null from findViewWithTag and are skipped.
		LinearLayout list = (LinearLayout) a.findViewById(R.id.llScrollView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View t = list.getChildAt(i).findViewWithTag("nickname");
			if (t != null && ((TextView) t).getText().toString().equals(nick)) {
				return list.getChildAt(i);
			}
		}
		// Null when no row shows the nickname; the delete test relies on this to prove a row was
		// removed.
		return null;
	}

	/** Done in the editor, and the editor's result handed back to the profile screen. */
	private void doneAndReturn(Activity list, ShadowActivity.IntentForResult started, Activity editor) {
		editor.findViewById(R.id.tvVehProfBtnDone).performClick();
		// Done must pass the editor's checks and finish it, or the result code and data read next
		// are not a saved result.
		assertTrue(editor.isFinishing());
		ShadowActivity se = Shadows.shadowOf(editor);
		// Separately built activities are not linked, so the editor's result never reaches the
		// list on its own. receiveResult looks up the request code the list used for this intent
		// and calls the list's onActivityResult with the editor's result code and data.
		Shadows.shadowOf(list).receiveResult(started.intent, se.getResultCode(), se.getResultIntent());
	}

	@Test
	public void profileScreenShowsVehiclesContactAndDealerButtons() throws Exception {
		storeCars(car("Family car", "On"));
		// a title stored in French is shown in the current language by its id
		PreferenceUtils.saveComplProfile(context, new PersProfileVO("Asha", "Rao", "98 76 54 32 10", "asha@example.in", "Mme"), "Later");

		CompleteProfileVehicleList list = profileScreen();
		assertNotNull(cell(list, "Family car"));
		// The title field is tagged with a Constants value, while the other four fields are tagged
		// with resource string text, hence the two kinds of lookup.
		assertEquals("Mrs.", ((TextView) tagged(list, Constants.ET_CI_TITLE)).getText().toString());
		int[] tags = { R.string.ET_CI_FNAME, R.string.ET_CI_LNAME, R.string.ET_CI_PHONE, R.string.ET_CI_EMAIL };
		String[] shown = { "Asha", "Rao", "98 76 54 32 10", "asha@example.in" };
		for (int i = 0; i < 4; i++) {
			assertEquals(shown[i], ((TextView) tagged(list, context.getString(tags[i]))).getText().toString());
		}
		// No dealer is stored in this test, yet the view tagged By Location must still be present.
		assertNotNull(tagged(list, "By Location"));

		// a stored profile that cannot be decrypted opens with an empty contact block
		context.getSharedPreferences(context.getString(R.string.profile_personal_name), 0).edit().putString("PersProf", "not encrypted").commit();
		// The second profileScreen() builds a fresh screen, so it rereads the corrupted entry
		// instead of keeping the values loaded above.
		assertEquals("", ((TextView) tagged(profileScreen(), context.getString(R.string.ET_CI_FNAME))).getText().toString());
	}

	@Test
	public void dealerBlockButtonsStartTheirScreens() throws Exception {
		ShadowLocationManager slm = Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(12.97);
		here.setLongitude(77.59);
		slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		CompleteProfileVehicleList list = profileScreen();
		ShadowActivity shadow = Shadows.shadowOf(list);
		LinearLayout buttons = (LinearLayout) tagged(list, "preferred_dealer_buttons");
		// Child 0 of the dealer buttons starts WhereAmI with the cached GPS fix as latitude and
		// longitude extras.
		buttons.getChildAt(0).performClick();
		Intent where = shadow.getNextStartedActivity();
		assertEquals(WhereAmI.class.getName(), where.getComponent().getClassName());
		assertEquals(12.97, where.getDoubleExtra("latitude", 0), 1e-9);
		// with no cached fix, the fix that arrives later opens the map
		slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		// The network provider is enabled because the later fix is simulated for that provider.
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		buttons.getChildAt(0).performClick();
		Location later = new Location(LocationManager.NETWORK_PROVIDER);
		later.setLatitude(18.52);
		later.setLongitude(73.86);
		// simulateLocation hands the fix only to listeners registered for its provider, so this
		// assertion also shows that the second click registered one.
		slm.simulateLocation(later);
		// Lets the screen react to the delivered fix before the queued intent is read.
		idle();
		assertEquals(18.52, shadow.getNextStartedActivity().getDoubleExtra("latitude", 0), 1e-9);
		// Children 1 and 2 each start LocateDealerInput; types[i - 1] is the searchType child i
		// must pass, the zip label for child 1 and the name label for child 2.
		String[] types = { context.getString(R.string.locate_dlr_srchByZip), context.getString(R.string.locate_dlr_srchByName) };
		for (int i = 1; i <= 2; i++) {
			buttons.getChildAt(i).performClick();
			Intent input = shadow.getNextStartedActivity();
			assertEquals(LocateDealerInput.class.getName(), input.getComponent().getClassName());
			assertEquals(types[i - 1], input.getStringExtra("searchType"));
		}

		DealerVO dealer = new DealerVO();
		dealer.setDealerName("CITY CHEVROLET");
		dealer.setAddressLine1("12 MG ROAD");
		dealer.setCity("BANGALORE ");
		dealer.setRegionCode("ka");
		dealer.setPostalCode("560001");
		// The default dealer is stored the way the screen expects to read it: Gson JSON encrypted
		// with aesCiph under defaultDealer in the dealer preferences.
		context.getSharedPreferences(context.getString(R.string.profile_dealer_name), 0).edit()
				.putString("defaultDealer", OwnershipApp.getInstance().aesCiph.encrypt(new Gson().toJson(dealer))).commit();
		// A fresh screen is needed because the one above was built before the dealer was stored.
		list = profileScreen();
		LinearLayout scroll = (LinearLayout) list.findViewById(R.id.llScrollView);
		// The dealer card is the second-to-last row of llScrollView. Its first child holds the
		// name, which is shown with each word capitalised although it is stored upper case.
		View card = scroll.getChildAt(scroll.getChildCount() - 2);
		assertEquals("City Chevrolet", ((TextView) ((LinearLayout) card).getChildAt(0)).getText().toString());
		card.performClick();
		assertEquals(LocateDealer.class.getName(), Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void saveContactStoresItAndFinishes() throws Exception {
		CompleteProfileVehicleList list = profileScreen();
		pick(list, Constants.SP_CI_TITLES_TAG, "Ms.");
		// Picking a title copies it into the title text field.
		assertEquals("Ms.", ((TextView) tagged(list, Constants.ET_CI_TITLE)).getText().toString());
		type(list, context.getString(R.string.ET_CI_FNAME), "Asha");
		type(list, context.getString(R.string.ET_CI_LNAME), "Rao");
		type(list, context.getString(R.string.ET_CI_PHONE), "98 76 54 32 10");
		type(list, context.getString(R.string.ET_CI_EMAIL), "asha@example.in");

		// This button saves the contact, and it finishes the screen only when every check traced
		// in contactChecksShowTheirToastInOrder passes.
		list.findViewById(R.id.tvCompleteProfileBtnLater).performClick();
		assertTrue(list.isFinishing());
		String enc = context.getSharedPreferences(context.getString(R.string.profile_personal_name), 0).getString("PersProf", null);
		// The contact is stored as encrypted JSON under PersProf, so reading it back needs
		// aesCiph.decrypt before Gson.
		PersProfileVO saved = new Gson().fromJson(OwnershipApp.getInstance().aesCiph.decrypt(enc), PersProfileVO.class);
		assertEquals("Ms.", saved.getTitle());
		assertEquals("98 76 54 32 10", saved.getPhone());
		assertTrue(PreferenceUtils.isPersonalProfile(context));
		startApp();
		// A restart greets with the welcome text, one space and the saved first name.
		// storedProfileIsEncryptedExceptFirstName shows that the first name is kept in plain text.
		assertEquals(context.getString(R.string.holden_welcome_back_msg) + " Asha", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactChecksShowTheirToastInOrder() {
		CompleteProfileVehicleList list = profileScreen();
		View save = list.findViewById(R.id.tvCompleteProfileBtnLater);
		String fname = context.getString(R.string.ET_CI_FNAME), lname = context.getString(R.string.ET_CI_LNAME);
		String phone = context.getString(R.string.ET_CI_PHONE), email = context.getString(R.string.ET_CI_EMAIL);
		// Fields keep what earlier rows set, and each save shows the toast of the first check that
		// fails. An empty title fails first, then the first and last names. With the phone still
		// empty, an email of ravi@example gives the email message, but clearing the email gives
		// the phone message again. The unspaced ten digits still fail the phone check; the spaced
		// form passes and leaves the empty email as the failure.
		Object[][] steps = {
				{ Constants.ET_CI_TITLE, "", R.string.prof_pers_enter_title },
				{ Constants.ET_CI_TITLE, "Mr.", R.string.prof_pers_enter_fName },
				{ fname, "Ravi", R.string.prof_pers_enter_lName },
				{ lname, "Kumar", R.string.prof_pers_enter_phone },
				{ email, "ravi@example", R.string.prof_pers_enter_email },
				{ email, "", R.string.prof_pers_enter_phone },
				{ phone, "9876543210", R.string.prof_pers_enter_phone },
				{ phone, "98 76 54 32 10", R.string.prof_pers_enter_email } };
		for (Object[] step : steps) {
			type(list, step[0], (String) step[1]);
			save.performClick();
			assertEquals(context.getString((Integer) step[2]), ShadowToast.getTextOfLatestToast());
		}
		// The last row leaves the email empty, so no click ever saved and the screen is still
		// open.
		assertFalse(list.isFinishing());
	}

	@Test
	public void addVehicleShowsItsNewCell() throws Exception {
		storeCars(car("Work car", "On"));
		CompleteProfileVehicleList list = profileScreen();
		tagged(list, "TAP_TO_ADD_LAYOUT").performClick();
		// The recorded IntentForResult keeps the request code that doneAndReturn needs to route
		// the editor's result back.
		ShadowActivity.IntentForResult started = Shadows.shadowOf(list).getNextStartedActivityForResult();
		assertEquals("add", started.intent.getStringExtra("action"));
		ProfileVehicleEdit edit = Robolectric.buildActivity(ProfileVehicleEdit.class, started.intent).setup().get();

		((TextView) edit.findViewById(R.id.etVehProfNicknameInput)).setText("Family car");
		edit.findViewById(R.id.etVehProfPurchaseDt).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// updateDate takes a zero-based month, so 4 selects the fifth month.
		date.updateDate(2020, 4, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((TextView) edit.findViewById(R.id.etVehProfVinInput)).setText(VIN.toLowerCase());
		((TextView) edit.findViewById(R.id.etVehProfRegistrationNr)).setText("ka01ab1234");
		pick(edit, Constants.SP_CI_MODELS_TAG, "Cruze");
		pick(edit, Constants.SP_CI_ENGINE_TAG, "Diesel");
		// Switching the toggle on makes the new car the default, which turns the stored car's flag
		// to Off.
		edit.findViewById(R.id.tbVehProfDefaultVeh).performClick();
		doneAndReturn(list, started, edit);

		assertNotNull(cell(list, "Family car"));
		ArrayList<VehProfileVO> saved = PreferenceUtils.readSavedVehPref(context);
		assertEquals("Off", saved.get(0).getDefaultVehicle());
		VehProfileVO v = saved.get(1);
		// The VIN and registration typed in lower case come back upper case. The picked date is
		// stored as day/month/year without zero padding, and the new car is appended after the
		// existing one at index 1.
		assertEquals(Arrays.asList("15/5/2020", VIN, "KA01AB1234", "Cruze", "Diesel", "On"),
				Arrays.asList(v.getRegistrationDate(), v.getVin(), v.getRegistrationNum(), v.getModel(), v.getEngineType(), v.getDefaultVehicle()));
	}

	@Test
	public void editVehicleIsPrefilledAndReplaced() throws Exception {
		storeCars(car("Family car", "On"), car("Work car", "Off"));
		CompleteProfileVehicleList list = profileScreen();
		cell(list, "Work car").performClick();
		ShadowActivity.IntentForResult started = Shadows.shadowOf(list).getNextStartedActivityForResult();
		// objPosition is the clicked vehicle's index in the stored list: 1 for the second car
		// stored.
		assertEquals(1, started.intent.getIntExtra("objPosition", -1));
		ProfileVehicleEdit edit = Robolectric.buildActivity(ProfileVehicleEdit.class, started.intent).setup().get();
		idle();

		assertFalse(edit.isFinishing());
		assertEquals("Work car", text(edit, R.id.etVehProfNicknameInput));
		assertEquals("15/5/2020", text(edit, R.id.etVehProfPurchaseDt));
		assertEquals(VIN, text(edit, R.id.etVehProfVinInput));
		assertEquals("KA01AB1234", text(edit, R.id.etVehProfRegistrationNr));
		assertEquals("Cruze", text(edit, R.id.etVehProfModelInput));
		assertEquals("Diesel", text(edit, R.id.etVehProfEngineInput));
		// The toggle mirrors the stored Off flag.
		assertFalse(((ToggleButton) edit.findViewById(R.id.tbVehProfDefaultVeh)).isChecked());

		((TextView) edit.findViewById(R.id.etVehProfRegistrationNr)).setText("KA02CD5678");
		doneAndReturn(list, started, edit);
		ArrayList<VehProfileVO> saved = PreferenceUtils.readSavedVehPref(context);
		// Still two entries: an edit replaces the vehicle at objPosition instead of appending a
		// new one.
		assertEquals(2, saved.size());
		assertEquals("KA02CD5678", saved.get(1).getRegistrationNum());
	}

	@Test
	public void deleteVehicleByLongPress() throws Exception {
		storeCars(car("Family car", "On"), car("Work car", "Off"));
		CompleteProfileVehicleList list = profileScreen();
		cell(list, "Work car").performLongClick();
		// The long press opens an AlertDialog of actions. Item 0 deletes the vehicle, and idle
		// lets the list rebuild before it is checked.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(menu).clickOnItem(0);
		idle();

		assertNull(cell(list, "Work car"));
		assertNotNull(cell(list, "Family car"));
		ArrayList<VehProfileVO> saved = PreferenceUtils.readSavedVehPref(context);
		assertEquals(1, saved.size());
		assertEquals("Family car", saved.get(0).getNickName());
	}

	@Test
	public void vehicleChecksShowTheirToasts() {
		storeCars(car("Family car", "On"));
		CompleteProfileVehicleList list = profileScreen();
		tagged(list, "TAP_TO_ADD_LAYOUT").performClick();
		ProfileVehicleEdit edit = Robolectric.buildActivity(ProfileVehicleEdit.class,
				Shadows.shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("Vehicle 1", text(edit, R.id.etVehProfNicknameInput));
		View done = edit.findViewById(R.id.tvVehProfBtnDone);
		// Done with most fields empty gives the general message. Once model and engine are picked
		// below, the single-field messages appear instead.
		done.performClick();
		assertEquals(context.getString(R.string.application_enter_all_info), ShadowToast.getTextOfLatestToast());

		pick(edit, Constants.SP_CI_MODELS_TAG, "Beat");
		pick(edit, Constants.SP_CI_ENGINE_TAG, "Petrol");
		// Each row fills one more field and keeps the earlier ones. With a nickname but no VIN,
		// the VIN message shows. A VIN one character short still passes through to the
		// empty-registration message, so lengths are checked only once every field has text. A
		// four-character registration then gets the wrong-VIN message first, and with the full VIN
		// in place, the wrong-registration message. An eleven-character registration passes,
		// leaving the nickname's clash with the stored car, which differs only in letter case.
		Object[][] steps = {
				{ R.id.etVehProfNicknameInput, "family CAR", R.string.application_enter_vin },
				{ R.id.etVehProfVinInput, VIN.substring(1), R.string.application_enter_Reg_No },
				{ R.id.etVehProfRegistrationNr, "KA01", R.string.application_enter_correct_vin },
				{ R.id.etVehProfVinInput, VIN, R.string.application_enter_correct_Reg_No },
				{ R.id.etVehProfRegistrationNr, "KA01AB12345", R.string.profile_same_name_error } };
		for (Object[] step : steps) {
			((TextView) edit.findViewById((Integer) step[0])).setText((String) step[1]);
			done.performClick();
			assertEquals(context.getString((Integer) step[2]), ShadowToast.getTextOfLatestToast());
		}
		// No row passed every check, so the editor is still open.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void onlyOneVehicleStaysDefault() throws Exception {
		ArrayList<VehProfileVO> cars = new ArrayList<VehProfileVO>(Arrays.asList(car("A", "On"), car("B", "On"), car("C", "On")));
		// The third argument names the vehicle kept as default: every other car is set Off,
		// although all three were stored On.
		PreferenceUtils.saveVehicleProfiles(context, cars, "B");
		ArrayList<VehProfileVO> saved = PreferenceUtils.readSavedVehPref(context);
		assertEquals(Arrays.asList("Off", "On", "Off"),
				Arrays.asList(saved.get(0).getDefaultVehicle(), saved.get(1).getDefaultVehicle(), saved.get(2).getDefaultVehicle()));

		// a single vehicle is always the default
		storeCars(car("A", "Off"));
		assertEquals("On", PreferenceUtils.readSavedVehPref(context).get(0).getDefaultVehicle());
	}

	@Test
	public void storedProfileIsEncryptedExceptFirstName() throws Exception {
		PreferenceUtils.saveComplProfile(context, new PersProfileVO("Asha", "Rao", "98 76 54 32 10", "asha@example.in", "Ms."), "Later");
		storeCars(car("Family car", "On"));

		SharedPreferences pers = context.getSharedPreferences(context.getString(R.string.profile_personal_name), 0);
		// Exactly two entries: the first name in plain text and PersProf, which holds the whole
		// contact encrypted.
		assertEquals(2, pers.getAll().size());
		assertEquals("Asha", pers.getString("firstName", null));
		String enc = pers.getString("PersProf", "");
		// None of these plain parts, including a phone prefix, may appear in the cipher text.
		for (String plain : new String[] { "Asha", "Rao", "98 76", "asha@example.in" }) {
			assertFalse(enc.contains(plain));
		}
		PersProfileVO back = new Gson().fromJson(OwnershipApp.getInstance().aesCiph.decrypt(enc), PersProfileVO.class);
		assertEquals("Rao", back.getlName());
		assertEquals("asha@example.in", back.getEmail());

		String vehicles = context.getSharedPreferences(context.getString(R.string.profile_vehicle_name), 0).getString("preference", "");
		// Vehicles live under the key preference in their own preferences file, and they are
		// encrypted too. Neither the VIN nor the nickname appears in the raw text, yet
		// readSavedVehPref returns them.
		assertFalse(vehicles.contains(VIN) || vehicles.contains("Family car"));
		assertEquals(VIN, PreferenceUtils.readSavedVehPref(context).get(0).getVin());
	}
}
