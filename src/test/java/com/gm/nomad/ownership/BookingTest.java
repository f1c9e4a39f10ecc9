/*
 * Drives the booking screen from the main menu against seeded preferences. With no readable
 * vehicle it must send the user to the vehicle list; with a stored dealer it must fill the dealer
 * fields and dial; its pickers must refuse today's date and format what they accept. Each test
 * seeds preferences before opening the screen, because the screen reads them when it starts or
 * resumes.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.VehProfileVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestBase {

	static VehProfileVO vehicle(String nick, String model, String engine, String deflt) {
		// Every vehicle is marked vinValidated, so only the nickname, model, engine and default
		// flag differ between vehicles.
		VehProfileVO vo = new VehProfileVO();
		vo.setNickName(nick);
		vo.setModel(model);
		vo.setEngineType(engine);
		vo.setDefaultVehicle(deflt);
		vo.setVinValidated(true);
		return vo;
	}

	static DealerVO dealer(String id, String name, String phone) {
		// The address parts are fixed so the screen's joined address can be checked: addressLine1,
		// cityRegion and city separated by single spaces, with addressLine2 left null.
		DealerVO vo = new DealerVO();
		vo.setDealerId(id);
		vo.setDealerName(name);
		vo.setAddressLine1("14 Marol Link Road");
		vo.setCityRegion("Andheri East");
		vo.setCity("Mumbai");
		vo.setPhoneNumber(phone);
		return vo;
	}

	/** Stores a dealer under "defaultDealer" or "selectedDealer", encrypted as the app does. */
	static void storeDealer(android.content.Context c, String key, DealerVO vo) throws Exception {
		// Mode 0 is MODE_PRIVATE; commit() writes synchronously, so a screen opened or resumed
		// straight after reads the new value.
		c.getSharedPreferences(c.getString(R.string.profile_dealer_name), 0).edit()
				.putString(key, OwnershipCoreAppNew.getInstance(c).aesCiph.encrypt(new Gson().toJson(vo))).commit();
	}

	/** A returning user ("later" chosen) taps icon3 on the main menu. */
	private ActivityController<ScheduleAService> openBooking() {
		PreferenceUtils.saveLater(context);
		OwnershipMain main = startApp().get();
		main.findViewById(R.id.icon3).performClick();
		// Takes the intent the menu click recorded; building the activity from it keeps any extras
		// the menu added.
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ScheduleAService.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ScheduleAService.class, next).setup();
	}

	@Test
	public void withoutVehicleThePopupLeadsToTheProfile() {
		// a saved vehicle list that no longer decrypts counts as none
		context.getSharedPreferences(context.getString(R.string.profile_vehicle_name), 0).edit().putString("preference", "bm90IGVuY3J5cHRlZA==").commit();
		ScheduleAService booking = openBooking().get();

		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.vehicle_profile_required_dialog_title), Shadows.shadowOf(popup).getTitle());
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets posted work finish before the started activity and the finishing state are checked.
		idle();
		assertEquals(CompleteProfileVehicleList.class.getName(),
				Shadows.shadowOf(booking).getNextStartedActivity().getComponent().getClassName());
		assertTrue(booking.isFinishing());
	}

	@Test
	public void dealerFieldsFillAndCallDials() throws Exception {
		ArrayList<VehProfileVO> list = new ArrayList<VehProfileVO>();
		list.add(vehicle("City car", "Spark", "Diesel", "On"));
		PreferenceUtils.saveVehicleProfiles(context, list, "City car");
		// Only a default dealer is stored here, so the screen falls back to it.
		storeDealer(context, "defaultDealer", dealer("IN00123", "Harbourline Chevrolet", "+91 22 1234 5678"));
		ActivityController<ScheduleAService> c = openBooking();
		ScheduleAService booking = c.get();

		assertEquals("Harbourline Chevrolet", text(booking, R.id.etSchedSrvPrefDealer2));
		assertEquals("14 Marol Link Road Andheri East Mumbai", text(booking, R.id.etSchedSrvAddress));
		assertTrue(booking.findViewById(R.id.tvSchedServcall).isEnabled());
		booking.findViewById(R.id.tvSchedServcall).performClick();
		Intent dial = Shadows.shadowOf(booking).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in, and the tel: string keeps the
		// stored spaces.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+91 22 1234 5678", dial.getDataString());

		// A dealer selected meanwhile (as LocateDealer in select mode stores it) wins on return;
		// its two "+" numbers are offered in a list.
		storeDealer(context, "selectedDealer", dealer("IN00212", "Deccan Wheels Chevrolet", "+91 20 1234 5678+91 20 1234 5670"));
		// A pause and resume is enough for the new selectedDealer to show, so the screen rereads
		// the dealers on resume and not only at creation.
		c.pause().resume();
		assertEquals("Deccan Wheels Chevrolet", text(booking, R.id.etSchedSrvPrefDealer2));
		booking.findViewById(R.id.tvSchedServcall).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// The two '+' numbers become two items; clickOnItem(1) picks the second, and only that
		// number is dialed.
		assertEquals(2, Shadows.shadowOf(pick).getItems().length);
		Shadows.shadowOf(pick).clickOnItem(1);
		assertEquals("tel:+91 20 1234 5670", Shadows.shadowOf(booking).getNextStartedActivity().getDataString());
	}

	@Test
	public void datePickersAcceptTomorrowOrLaterOnly() {
		ArrayList<VehProfileVO> list = new ArrayList<VehProfileVO>();
		list.add(vehicle("City car", "Spark", "Diesel", "On"));
		PreferenceUtils.saveVehicleProfiles(context, list, "City car");
		ScheduleAService booking = openBooking().get();
		Calendar today = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);

		booking.findViewById(R.id.etSchedSrvPrefDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// Choosing today is refused: a toast explains why and the field stays empty.
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(context.getString(R.string.sched_serv_service_post_date), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(booking, R.id.etSchedSrvPrefDate));

		booking.findViewById(R.id.etSchedSrvAltDate).performClick();
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// No date is set before confirming, so the picker's starting value is used, and the check
		// expects tomorrow. The date is written day/month/year without zero padding, with
		// Calendar's zero-based month raised by one.
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/" + tomorrow.get(Calendar.YEAR),
				text(booking, R.id.etSchedSrvAltDate));
		// Setting the alternate date leaves the preferred date empty, because the two fields are
		// filled independently.
		assertEquals("", text(booking, R.id.etSchedSrvPrefDate));

		booking.findViewById(R.id.etSchedSrvPrefTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 14:05 is shown as "02:05 PM": a 12-hour clock with a two-digit hour and minute.
		time.updateTime(14, 5);
		time.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("02:05 PM", text(booking, R.id.etSchedSrvPrefTime));
		// Neither the refused pick nor the accepted ones close the screen.
		assertFalse(booking.isFinishing());
	}
}
