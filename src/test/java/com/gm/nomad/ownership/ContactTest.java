/*
 * Drives the Contact us screens that need a location, using a scripted LocationManager and
 * geocoder and holding each screen's background wait until the test releases it. With a fix, the
 * roadside and customer screens show the geocoded address, dial their numbers and place one
 * marker; with no fix after the wait, or with no provider, they raise specific alerts. The queued
 * AsyncTask runnables run only inside endWaits, and their main-thread results only when the looper
 * idles afterwards. The preferred dealer button is checked both before and after a default dealer
 * is stored.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.VehProfileVO;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Installs HostGeocoder for every test in this class, so every Geocoder the screens create answers
 * from the static list.
 */
@Config(shadows = ContactTest.HostGeocoder.class)
public class ContactTest extends AppTestBase {

	/**
	 * The host's geocoder. The screens make their Geocoder inside onCreate, out of reach of
	 * ShadowGeocoder.setFromLocation (set per instance), so the host's answer is set here.
	 */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		/**
		 * Static so it reaches the instance the screen creates; holdWaits resets it before each
		 * test, otherwise one test's address would carry into the next.
		 */
		static List<Address> fromLocation = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// The coordinates and max are ignored, and every lookup gets the same list, which is
			// empty unless hostFix fills it.
			return fromLocation;
		}
	}

	/** The screens' 20 s waits (AsyncTask Thread.sleep), held until endWaits(). */
	private final List<Runnable> waits = new ArrayList<Runnable>();

	@Before
	public void holdWaits() {
		HostGeocoder.fromLocation = new ArrayList<Address>();
		// Queues each AsyncTask runnable instead of running it, so the screen stays in its waiting
		// state until endWaits runs it.
		ShadowPausedAsyncTask.overrideExecutor(waits::add);
	}

	/** Ends each wait at once (its interrupted sleep returns), then runs onPostExecute. */
	private void endWaits() {
		for (Runnable r : waits) {
			// Thread.sleep throws at once when the interrupt flag is set and clears the flag as it
			// throws, so the flag is set again before each runnable.
			Thread.currentThread().interrupt();
			r.run();
		}
		// Clears any flag a runnable left set, so later test code on this thread is not
		// interrupted.
		Thread.interrupted();
		waits.clear();
		// onPostExecute is posted to the main looper, so it runs only when the looper idles here.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowLocationManager host() {
		// Shadows the same LocationManager the screens get from the system service, so the states
		// set here are the ones the screens see.
		return Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
	}

	private void hostProviders(boolean gps, boolean network) {
		host().setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		host().setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
	}

	private <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// A null intent, meaning nothing was started, fails here with NullPointerException instead
		// of an assertion message.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Main menu icon1, then the Contact us button. */
	private <T extends Activity> T fromContactUs(int button, Class<T> cls) {
		OwnershipMain main = startApp().get();
		main.findViewById(R.id.icon1).performClick();
		ContactUs contactUs = next(main, ContactUs.class);
		contactUs.findViewById(button).performClick();
		return next(contactUs, cls);
	}

	private void assertDials(Activity a, int button, int number) {
		a.findViewById(button).performClick();
		Intent dial = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The expected number is read from the string resource, so the test follows any change to
		// it.
		assertEquals("tel:" + context.getString(number), dial.getData().toString());
	}

	private void assertMarkerAt(Activity a, int map, Location fix) {
		SupportMapFragment f = (SupportMapFragment) ((FragmentActivity) a)
				.getSupportFragmentManager().findFragmentById(map);
		// Exactly one marker at exact coordinates (delta 0): the marker must sit on the fix
		// itself.
		assertEquals(1, f.getMap().getMarkers().size());
		LatLng at = f.getMap().getMarkers().get(0).getPosition();
		assertEquals(fix.getLatitude(), at.latitude, 0);
		assertEquals(fix.getLongitude(), at.longitude, 0);
	}

	private Location hostFix() {
		// Only GPS is enabled, so the fix can only come from its last known location.
		hostProviders(true, false);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.9716);
		fix.setLongitude(77.5946);
		host().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address a = new Address(Locale.getDefault());
		a.setFeatureName("12");
		a.setThoroughfare("MG Road");
		a.setLocality("Bengaluru");
		a.setAdminArea("Karnataka");
		a.setPostalCode("560001");
		a.setCountryName("India");
		// The screen builds its text from these parts: feature name and thoroughfare joined by a
		// space, then locality, then admin area, a space and the postal code, then ", " and the
		// country, with ',' and a line break after each of the first three lines.
		HostGeocoder.fromLocation = Collections.singletonList(a);
		return fix;
	}

	@Test
	public void roadsideAssistDialsBothNumbersAndShowsTheAddressAndMarker() {
		Location fix = hostFix();
		RoadsideAssist ra = fromContactUs(R.id.ContUsBtnRAAM, RoadsideAssist.class);

		assertEquals(context.getString(R.string.roadside_title), text(ra, R.id.tvRoadsideAssistHeader));
		assertEquals(context.getString(R.string.con_us_curr_loc)
				+ "\n12 MG Road,\nBengaluru,\nKarnataka 560001, India", text(ra, R.id.tvRoadsideAssistCurLocHdr));
		assertDials(ra, R.id.tvBtnRoadsideAssist, R.string.contact_us_phno);
		assertDials(ra, R.id.tvBtnRoadsideAssist1, R.string.contact_us_phno1);
		// The address and dial checks pass before the wait ends, while the marker is checked only
		// after it.
		endWaits();
		assertMarkerAt(ra, R.id.myMapView2, fix);
	}

	@Test
	public void customerAssistShowsEmailDialsAndMarker() {
		Location fix = hostFix();
		CustomerAssistance ca = fromContactUs(R.id.ContUsBtnCustAsst, CustomerAssistance.class);

		assertEquals(context.getString(R.string.custAssist_title), text(ca, R.id.tvCustomerAssistHeader));
		assertEquals(context.getString(R.string.email_gm_cac), text(ca, R.id.tvCustomerAssistEmailAddress));
		// The customer screen's call button dials the roadside_assist_phno resource.
		assertDials(ca, R.id.tvBtnCustomerAssist, R.string.roadside_assist_phno);
		endWaits();
		assertMarkerAt(ca, R.id.myMapView3, fix);
	}

	@Test
	public void preferredDealerOpensItsDetailsOrTheLocator() throws Exception {
		OwnershipMain main = startApp().get();
		main.findViewById(R.id.icon1).performClick();
		ContactUs contactUs = next(main, ContactUs.class);

		contactUs.findViewById(R.id.ContUsPrefDealer).performClick();
		// No default dealer is stored yet, so the button opens the locator instead of the details.
		assertEquals(LocateDealer.class.getName(),
				Shadows.shadowOf(contactUs).getNextStartedActivity().getComponent().getClassName());

		DealerVO dealer = new DealerVO();
		dealer.setDealerName("Prestige Chevrolet");
		dealer.setLatitude("12.97");
		dealer.setLongitude("77.59");
		dealer.setDefaultDealer(true);
		context.getSharedPreferences(context.getString(R.string.profile_dealer_name), Context.MODE_PRIVATE).edit()
				.putString("defaultDealer", OwnershipCoreAppNew.getInstance(context).aesCiph.encrypt(new Gson().toJson(dealer)))
				.commit();
		// the booking screen's dealer field starts select mode; the user backs out of it
		PreferenceUtils.saveVehicleProfiles(context, new ArrayList<VehProfileVO>(
				Collections.singletonList(BookingTest.vehicle("City car", "Spark", "Diesel", "On"))), "City car");
		main.findViewById(R.id.icon3).performClick();
		// The next click then proves that select mode left unfinished does not change how Contact
		// us opens the dealer details.
		next(main, ScheduleAService.class).findViewById(R.id.etSchedSrvPrefDealer2).performClick();
		contactUs.findViewById(R.id.ContUsPrefDealer).performClick();
		Intent details = Shadows.shadowOf(contactUs).getNextStartedActivity();
		assertEquals(LocateDealerDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Preferred Dealer", details.getStringExtra("fromContact"));
		assertEquals("Prestige Chevrolet", ((DealerVO) details.getSerializableExtra("objDealer")).getDealerName());
		LocateDealerDetails d = Robolectric.buildActivity(LocateDealerDetails.class, details).setup().get();
		// The preferred-dealer form offers removal and directions and hides the select action.
		assertEquals(View.VISIBLE, d.findViewById(R.id.tvLocDlrDtlSetAsPref).getVisibility());
		assertEquals(context.getString(R.string.lbl_remove_as_preferred), text(d, R.id.tvLocDlrDtlSetAsPref));
		assertEquals(View.VISIBLE, d.findViewById(R.id.tvLocDlrDtlGetDir).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.tvLocDlrDtlSelectDeal).getVisibility());
	}

	/**
	 * The two arrays are parallel: index i pairs a Contact us button with the screen it opens, so
	 * both must keep the same order and length.
	 */
	private static final int[] BUTTONS = { R.id.ContUsBtnRAAM, R.id.ContUsBtnCustAsst };
	private static final Class<?>[] SCREENS = { RoadsideAssist.class, CustomerAssistance.class };

	@Test
	public void noFixAfterTheWaitGivesTheUnableToDetermineAlert() {
		// Both providers are enabled but no last known location is set, so each screen starts its
		// wait and finishes it without a fix.
		hostProviders(true, true);
		for (int i = 0; i < SCREENS.length; i++) {
			// Reset before each screen so the latest alert belongs to that screen.
			ShadowAlertDialog.reset();
			fromContactUs(BUTTONS[i], SCREENS[i].asSubclass(Activity.class));
			endWaits();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(context.getString(R.string.error), Shadows.shadowOf(alert).getTitle().toString());
			assertEquals(context.getString(R.string.unable_to_determine_loc), Shadows.shadowOf(alert).getMessage().toString());
		}
		// a screen closed during its wait shows nothing when the wait ends
		for (int i = 0; i < SCREENS.length; i++) {
			ShadowAlertDialog.reset();
			OwnershipMain main = startApp().get();
			main.findViewById(R.id.icon1).performClick();
			ContactUs contactUs = next(main, ContactUs.class);
			contactUs.findViewById(BUTTONS[i]).performClick();
			// Takes the screen through pause, stop and destroy while its wait is still queued.
			Robolectric.buildActivity(SCREENS[i].asSubclass(Activity.class), Shadows.shadowOf(contactUs).getNextStartedActivity()).setup().pause().stop().destroy();
			endWaits();
			// ProgressDialog extends AlertDialog, and if it is still the latest, the destroyed
			// screen raised no error alert when its wait ended.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		}
	}

	@Test
	public void noProviderGivesTheGpsAlertAndNoWait() {
		hostProviders(false, false);
		for (int i = 0; i < SCREENS.length; i++) {
			ShadowAlertDialog.reset();
			fromContactUs(BUTTONS[i], SCREENS[i].asSubclass(Activity.class));
			// With no provider enabled, no background wait is queued at all.
			assertTrue(waits.isEmpty());
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// Here unable_to_determine_loc is the title, whereas after a failed wait it is the
			// message under the error title.
			assertEquals(context.getString(R.string.unable_to_determine_loc), Shadows.shadowOf(alert).getTitle().toString());
			assertEquals(context.getString(R.string.park_remind_gps_prob_text), Shadows.shadowOf(alert).getMessage().toString());
		}
	}
}
