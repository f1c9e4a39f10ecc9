/*
 * Drives the dealer-locator screens under Robolectric: each test starts from the main menu or a
 * hand-built intent, clicks through LocateDealer, LocateDealerInput, WhereAmI and
 * LocateDealerDetails, and then reads map markers, alerts, started intents and stored preferences.
 * The helpers chain: locateDealer opens the locator, input picks a search kind, search types the
 * text and builds WhereAmI once its worker thread has finished, and details opens a dealer's
 * screen from the first marker's info window. phone() prepares every test and statics() clears the
 * static flags the booking flow sets. The last tests call LocateDealerGmEurope's private parser
 * through reflection and call LocateDealerService directly.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipApp;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.LocateDealerGmEurope;
import com.gm.nomad.ownership.util.LocateDealerService;
import com.gm.nomad.ownership.util.SoapWebService;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.VehProfileVO;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.MapView;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import stubserver.DealerLocatorServer;

/** The dealer locator against the local dealer-locator stand-in (dealers.csv). */
public class DealerTest extends AppTestBase {

	/**
	 * Runs before each test. DealerLocatorServer is started and both location providers are
	 * enabled. The media entry gives the shadow MediaPlayer a known resource for that URI, with a
	 * duration of 100 and no preparation delay, so WhereAmI's sound can play.
	 */
	@Before
	public void phone() {
		DealerLocatorServer.start();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// WhereAmI plays R.raw.bubble5 when dealers are found
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.bubble5),
				new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/**
	 * Static fields outlive every activity, so they are reset after each test; otherwise a later
	 * test would see the values that selectDealerForBooking left behind.
	 */
	@After
	public void statics() {
		Constants.IS_FROM_SELECT_DEALER = false;
		ScheduleAService.dealerSelected = false;
	}

	// ---- helpers ------------------------------------------------------------------------------

	/**
	 * Runs the action and idles the main looper, then waits for the worker threads they started
	 * (WhereAmI's search thread) and idles the main looper again for their handler message.
	 */
	private static void andWait(Runnable action) {
		// Snapshot of the live threads before the action, so that only threads the action starts
		// are joined below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		// The first idle runs posted work such as activity setup and click handlers, which is what
		// starts the search thread.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only new threads that carry the JVM's default Thread-N name are awaited; threads
			// that existed before, or that have other names, are skipped.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				try {
					// The join is bounded: a hung search lets the test go on after 20 seconds and
					// fail on its asserts instead of blocking the run.
					t.join(20000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		// The second idle delivers the message the finished thread posted to the main handler, so
		// the results are on screen when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest activity the app started; the older ones are dropped. */
	private static Intent started(Activity from) {
		// getNextStartedActivity pops the most recent start, and the empty loop drains the rest so
		// that a later call sees only new starts. Returns null when nothing was started, which
		// citySearchAndRadius relies on.
		Intent latest = shadowOf(from).getNextStartedActivity();
		while (shadowOf(from).getNextStartedActivity() != null) {
		}
		return latest;
	}

	private static <T extends Activity> T build(Class<T> cls, Intent intent) {
		// Fails early when the click led to another screen than the one being built; setup() then
		// drives the activity to resumed and visible.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private LocateDealer locateDealer() {
		Activity main = startApp().get();
		// icon4 is the main-menu entry that starts LocateDealer, as eachIconOpensItsScreen also
		// shows.
		main.findViewById(R.id.icon4).performClick();
		return build(LocateDealer.class, started(main));
	}

	private LocateDealerInput input(LocateDealer ld, int button) {
		ld.findViewById(button).performClick();
		return build(LocateDealerInput.class, started(ld));
	}

	private WhereAmI search(LocateDealerInput in, String text) {
		((EditText) in.findViewById(R.id.etLocInput)).setText(text);
		in.findViewById(R.id.tvLocDlrBtnLocate).performClick();
		Intent intent = started(in);
		// A one-element array lets the lambda hand the built activity back, because locals
		// captured by a lambda must be effectively final.
		WhereAmI[] w = new WhereAmI[1];
		// Building WhereAmI starts its search, so it runs inside andWait and the markers are in
		// place on return.
		andWait(() -> w[0] = build(WhereAmI.class, intent));
		return w[0];
	}

	private static GoogleMap map(android.support.v4.app.FragmentActivity a, int id) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	private static List<String> titles(GoogleMap map) {
		List<String> t = new ArrayList<String>();
		// Titles are listed in the order getMarkers returns them; the marker for the device's own
		// position has a null title.
		for (Marker m : map.getMarkers()) {
			t.add(m.getTitle());
		}
		return t;
	}

	/** Opens the details of the dealer found by name, from its marker's info window. */
	private LocateDealerDetails details(LocateDealer ld, String name) {
		WhereAmI w = search(input(ld, R.id.locDlrBtnByDlrName), name);
		GoogleMap map = map(w, R.id.myMapView1);
		// Only the first marker is used, so the searched name must put the wanted dealer first.
		Marker marker = map.getMarkers().get(0);
		// First checks that the info-window adapter renders the marker's title, then fires the
		// same listener that a tap on the window would.
		View window = map.getInfoWindowAdapter().getInfoContents(marker);
		assertEquals(marker.getTitle(), ((TextView) window.findViewById(R.id.title)).getText().toString());
		map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
		return build(LocateDealerDetails.class, started(w));
	}

	private DealerVO stored(String key) throws Exception {
		// The dealer preferences file is named by a string resource; a null value means the key
		// was never written or has been removed.
		String enc = context.getSharedPreferences(context.getString(R.string.profile_dealer_name), 0).getString(key, null);
		if (enc == null) {
			return null;
		}
		// The stored string must not show the dealer field names in clear text, so it is decrypted
		// with the app's aesCiph before Gson maps it back to a DealerVO.
		assertFalse(enc.contains("brandSiteName") || enc.contains("dealerName"));
		return new Gson().fromJson(OwnershipApp.getInstance().aesCiph.decrypt(enc), DealerVO.class);
	}

	private static String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	// ---- jobs ---------------------------------------------------------------------------------

	@Test
	public void currentLocationShowsNearbyDealers() {
		// One fix at (19.07, 72.88) is fed to both providers, so whichever provider LocateDealer
		// listens to reports the same point.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.07);
		fix.setLongitude(72.88);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(lm).simulateLocation(LocationManager.NETWORK_PROVIDER, fix);
		// the 15-second location timer of LocateDealer is cut short
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			Thread t = new Thread(r);
			t.start();
			t.interrupt();
		});
		LocateDealer ld = locateDealer();
		// The click starts the location lookup; andWait lets its thread finish before the started
		// intent is read.
		andWait(() -> ld.findViewById(R.id.locDlrBtnCurLoc).performClick());
		Intent intent = started(ld);

		WhereAmI[] w = new WhereAmI[1];
		andWait(() -> w[0] = build(WhereAmI.class, intent));
		GoogleMap map = map(w[0], R.id.myMapView1);
		// own position first, then the Mumbai dealers within 50 km, nearest first
		assertEquals(Arrays.asList(null, "Eastgate Motors Service", "Harbourline Chevrolet", "Seaview Auto Chevrolet"), titles(map));
		// The first marker stands at the simulated fix, checked by its latitude.
		assertEquals(19.07, map.getMarkers().get(0).getPosition().latitude, 1e-9);
	}

	@Test
	public void citySearchAndRadius() {
		LocateDealerInput in = input(locateDealer(), R.id.locDlrBtnByCityName);
		// Pressing locate with an empty field shows the postal-code error and starts nothing.
		in.findViewById(R.id.tvLocDlrBtnLocate).performClick();
		assertEquals(context.getString(R.string.loc_dlr_input_postal_code_error_title), alertTitle());
		assertNull(started(in));

		WhereAmI w = search(in, "pune");
		GoogleMap map = map(w, R.id.myMapView1);
		assertEquals(Arrays.asList("Deccan Wheels Chevrolet", "Hillside Chevrolet Pre-Owned", "Sahyadri Auto Care"), titles(map));

		Spinner radius = (Spinner) w.findViewById(R.id.spLocDealerByRadius01);
		// the preselected radius is the default search distance
		assertEquals(context.getString(R.string.proximity), radius.getSelectedItem());
		// A touch-up on the radius label comes before the selection change, as a user's touch
		// would.
		w.findViewById(R.id.tvAPRFirstDealerRadius).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Old markers are cleared so that the list below holds only the new search's results.
		map.clear();
		// Position 2 of the spinner is "75". The pick puts 75 into hmParams as proximity and 20 as
		// maxCount, saves it as selectedDealerRadius and searches again.
		andWait(() -> radius.setSelection(2));
		assertEquals("75", radius.getSelectedItem());
		assertEquals("75", w.hmParams.get("proximity"));
		assertEquals("20", w.hmParams.get("maxCount"));
		assertEquals("75", context.getSharedPreferences(context.getString(R.string.get_delaer_radius_4_proximity), 0).getString("selectedDealerRadius", null));
		// a wider radius reaches the dealer of a nearby town, a narrower one leaves it out
		assertEquals(Arrays.asList("Deccan Wheels Chevrolet", "Hillside Chevrolet Pre-Owned", "Sahyadri Auto Care", "Ghatview Motors"),
				titles(map));
		map.clear();
		// Position 0 is "25", paired with a maxCount of 15; this narrower radius brings the result
		// back to the three dealers of the first search.
		andWait(() -> radius.setSelection(0));
		assertEquals("25", w.hmParams.get("proximity"));
		assertEquals("15", w.hmParams.get("maxCount"));
		assertEquals(3, map.getMarkers().size());
		// offline, a radius pick leaves no progress dialog blocking the screen
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		andWait(() -> radius.setSelection(3));
		// A dialog was shown earlier in this test; after the offline pick the latest one must no
		// longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void nameSearch() {
		// Lower-case text matches names written in mixed case, and the expected list also fixes
		// the order of the markers.
		WhereAmI w = search(input(locateDealer(), R.id.locDlrBtnByDlrName), "chevrolet");
		assertEquals(Arrays.asList("Harbourline Chevrolet", "Seaview Auto Chevrolet", "Deccan Wheels Chevrolet", "Hillside Chevrolet Pre-Owned",
				"Garden City Chevrolet"), titles(map(w, R.id.myMapView1)));
	}

	@Test
	public void detailsFromInfoWindowAndDirections() {
		LocateDealerDetails d = details(locateDealer(), "harbourline");
		assertEquals("Harbourline Chevrolet", text(d, R.id.tvLocDlrDtlName));
		assertEquals("14 Marol Link Road, Andheri East", text(d, R.id.tvLocDlrDtlStreetAddress));
		// The exact text is pinned, including the double space between the city and the postal
		// code.
		assertEquals("Mumbai,  400059", text(d, R.id.tvLocDlrDtlCityStateZip));
		assertEquals("+91 22 1234 5678", text(d, R.id.tvLocDlrDtlPhone));
		assertEquals("sales@harbourline-motors.example", text(d, R.id.tvLocDlrDtlEmail));
		assertEquals("Sales Outlet; Service Center; Pre-Owned Vehicles", text(d, R.id.tvDealerType));
		// The details map holds one marker, placed at the dealer's latitude.
		assertEquals(19.1136, map(d, R.id.locDlrDtlMapView1).getMarkers().get(0).getPosition().latitude, 1e-9);

		d.findViewById(R.id.tvLocDlrDtlGetDir).performClick();
		Intent maps = started(d);
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// The directions intent carries the street address and the postal code as the daddr query
		// parameter of its URI.
		assertEquals("14 Marol Link Road, Andheri East, 400059", maps.getData().getQueryParameter("daddr"));
	}

	@Test
	public void locationSearchFromTheInputScreenPassesItsCoordinates() {
		startApp();
		// The input screen is built directly in search-by-location mode with coordinates, without
		// going through the locator.
		Intent loc = new Intent(context, LocateDealerInput.class).putExtra("searchType", context.getString(R.string.locate_dlr_srchByLoc))
				.putExtra("latitude", 18.51).putExtra("longitude", 73.93);
		LocateDealerInput in = Robolectric.buildActivity(LocateDealerInput.class, loc).setup().get();
		in.findViewById(R.id.tvLocDlrBtnLocate).performClick();
		Intent intent = started(in);
		// Pressing locate passes the coordinates on to WhereAmI unchanged.
		assertEquals(WhereAmI.class.getName(), intent.getComponent().getClassName());
		assertEquals(18.51, intent.getDoubleExtra("latitude", 0), 0);
		assertEquals(73.93, intent.getDoubleExtra("longitude", 0), 0);
	}

	@Test
	public void overlayHitsOnlyTheTappedPin() {
		DealerVO a = BookingTest.dealer("IN00123", "Harbourline Chevrolet", "+91 22 1234 5678");
		a.setLatitude("19.1136");
		a.setLongitude("72.8697");
		// A blank 20 by 30 pixel bitmap serves as the pin, which gives hitTest a known size to
		// test against.
		BitmapDrawable pin = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
		MyItemizedOverlay overlay = new MyItemizedOverlay(pin, context, new ArrayList<DealerVO>(Arrays.asList(a)), new Intent());
		// The overlay is drawn once on an empty canvas with a new MapView before any hit test.
		overlay.draw(new Canvas(), new MapView(context), false);
		// A point 10 pixels above the item's anchor falls inside the pin.
		assertTrue(overlay.hitTest(overlay.getItem(0), pin, 0, -10));
		overlay.onTap(0);
		// after the first tap the balloon shows; a tap far from the pin is no hit
		assertFalse(overlay.hitTest(overlay.getItem(0), pin, 300, 300));
	}

	@Test
	public void preferredDealerSetOpenedAndRemoved() throws Exception {
		LocateDealer ld = locateDealer();
		// With no preferred dealer stored, this button shows the not-specified message instead of
		// opening a screen.
		ld.findViewById(R.id.locDlrBtnMyPrefDlr).performClick();
		assertEquals(context.getString(R.string.default_dlr_not_specified),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		LocateDealerDetails d = details(ld, "seaview");
		assertEquals(context.getString(R.string.lbl_set_as_preferred), text(d, R.id.tvLocDlrDtlSetAsPref));
		// Setting the preference stores the dealer under defaultDealer and goes back to the main
		// menu.
		d.findViewById(R.id.tvLocDlrDtlSetAsPref).performClick();
		assertEquals("Seaview Auto Chevrolet", stored("defaultDealer").getDealerName());
		assertEquals(Constants.OWNERSHIPMAIN_CLASS, started(d).getComponent().getClassName());

		ld.findViewById(R.id.locDlrBtnMyPrefDlr).performClick();
		// Once a dealer is stored, the same button opens that dealer's details directly.
		LocateDealerDetails pref = build(LocateDealerDetails.class, started(ld));
		assertEquals("Seaview Auto Chevrolet", text(pref, R.id.tvLocDlrDtlName));
		assertEquals(context.getString(R.string.lbl_remove_as_preferred), text(pref, R.id.tvLocDlrDtlSetAsPref));
		// Removing the preference deletes the key and turns the label back without leaving the
		// screen.
		pref.findViewById(R.id.tvLocDlrDtlSetAsPref).performClick();
		assertNull(stored("defaultDealer"));
		assertEquals(context.getString(R.string.lbl_set_as_preferred), text(pref, R.id.tvLocDlrDtlSetAsPref));
	}

	@Test
	public void selectDealerForBooking() throws Exception {
		ArrayList<VehProfileVO> cars = new ArrayList<VehProfileVO>();
		cars.add(BookingTest.vehicle("City car", "Spark", "Diesel", "On"));
		// One vehicle profile is saved together with the name "City car" before the app starts.
		PreferenceUtils.saveVehicleProfiles(context, cars, "City car");
		Activity main = startApp().get();
		main.findViewById(R.id.icon3).performClick();
		Intent toBooking = started(main);
		assertEquals(ScheduleAService.class.getName(), toBooking.getComponent().getClassName());
		ActivityController<ScheduleAService> booking = Robolectric.buildActivity(ScheduleAService.class, toBooking).setup();
		booking.get().findViewById(R.id.etSchedSrvPrefDealer2).performClick();
		Intent locator = started(booking.get());
		// The booking screen marks the locator intent with the sched extra; in this mode the
		// details screen shows the select button and hides the preference and directions buttons.
		assertEquals("sched", locator.getStringExtra("sched"));
		// Controllers are kept, not just the activities, so the locator and booking screens can be
		// paused and resumed later.
		ActivityController<LocateDealer> ldc = Robolectric.buildActivity(LocateDealer.class, locator).setup();

		LocateDealerDetails d = details(ldc.get(), "eastgate");
		assertEquals(View.VISIBLE, d.findViewById(R.id.tvLocDlrDtlSelectDeal).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.tvLocDlrDtlSetAsPref).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.tvLocDlrDtlGetDir).getVisibility());
		d.findViewById(R.id.tvLocDlrDtlSelectDeal).performClick();
		// Selecting finishes the details screen and stores the dealer under selectedDealer only,
		// leaving defaultDealer unset.
		assertTrue(d.isFinishing());
		assertEquals("Eastgate Motors Service", stored("selectedDealer").getDealerName());
		assertNull(stored("defaultDealer"));
		// back on the way to the booking screen, the locator screens close
		ldc.pause().resume();
		// On resume the locator finishes itself, sets dealerSelected and clears
		// IS_FROM_SELECT_DEALER.
		assertTrue(ldc.get().isFinishing());
		assertTrue(ScheduleAService.dealerSelected);
		assertFalse(Constants.IS_FROM_SELECT_DEALER);
		booking.pause().resume();
		// Resuming the booking screen fills its preferred-dealer field from the selected dealer.
		assertEquals("Eastgate Motors Service", text(booking.get(), R.id.etSchedSrvPrefDealer2));
	}

	// ---- rules --------------------------------------------------------------------------------

	@Test
	public void whereAmIAlertsForNoDealersAndNoNetwork() {
		startApp();
		Intent far = new Intent(context, WhereAmI.class).putExtra("searchType", context.getString(R.string.locate_dlr_srchByLoc))
				.putExtra("latitude", 28.61).putExtra("longitude", 77.21);
		andWait(() -> Robolectric.buildActivity(WhereAmI.class, far).setup());
		// The point (28.61, 77.21) has no dealer nearby, so WhereAmI raises the no-results alert.
		assertEquals(context.getString(R.string.no_results_found), alertTitle());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This network info exists but is DISCONNECTED, unlike the null used in
		// citySearchAndRadius; it still leads to the connection-problem alert.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		andWait(() -> Robolectric.buildActivity(WhereAmI.class, far).setup());
		assertEquals(context.getString(R.string.conn_problem), alertTitle());
	}

	private static SoapObject leaf(SoapObject o, String... nameValues) {
		// Reads names and values two at a time; an odd count throws ArrayIndexOutOfBoundsException
		// at the last name.
		for (int i = 0; i < nameValues.length; i += 2) {
			o.addProperty(nameValues[i], nameValues[i + 1]);
		}
		return o;
	}

	private static SoapObject dealer(String name, SoapObject address, String certification, String... services) {
		// brandSiteName becomes the dealer name, and cadc, built as "C-" plus the name, becomes
		// the dealer id.
		SoapObject d = leaf(new SoapObject("", "dealer"), "brandSiteName", name, "cadc", "C-" + name);
		d.addProperty("address", address);
		// The asserts on dealer A show how the parser treats these values: the slash is dropped
		// from the phone number and the email "anyType{}" becomes null.
		d.addProperty("generalContact", leaf(new SoapObject("", "generalContact"), "phone", "020/5551234", "email", "anyType{}"));
		// certification is added twice, and the parser has to look past the first value, "Other",
		// to reach the second one.
		d.addProperty("certification", "Other");
		d.addProperty("certification", certification);
		for (String s : services) {
			// Each service is a services child of its own that holds a name.
			d.addProperty("services", leaf(new SoapObject("", "services"), "name", s));
		}
		return d;
	}

	@Test
	public void replyParsingReadsTypeCertificationAndKeepsOnlyDealersWithCoordinates() throws Exception {
		final Vector<SoapObject> reply = new Vector<SoapObject>();
		// Dealer A has coordinates under latitude and longitud and the services DA_PC and Service.
		reply.add(dealer("A", leaf(new SoapObject("", "address"), "latitude", "18.5", "longitud", "73.8", "city", "Pune"), "Chevrolet Certified Service",
				"DA_PC", "Service"));
		// Dealer B has no coordinates and is dropped, so four replies give three dealers.
		reply.add(dealer("B", leaf(new SoapObject("", "address"), "city", "Pune"), "Chevrolet Certified Service", "DA_PC"));
		reply.add(dealer("C", leaf(new SoapObject("", "address"), "latitude", "19.0", "longitud", "72.8"), "Chevrolet Sales", "DDSA", "Service",
				"Used Car Center"));
		// Dealer D has no services, so its type stays null.
		reply.add(dealer("D", leaf(new SoapObject("", "address"), "latitude", "12.9", "longitud", "77.6"), "Chevrolet Sales"));
		// getResults is overridden to return the built reply, so parseResults reads it as the
		// service's answer.
		SoapWebService ws = new SoapWebService("", "", "", "") {
			@Override
			public Vector<SoapObject> getResults() {
				return reply;
			}
		};
		// parseResults is private; setAccessible lets the test invoke it.
		Method parse = LocateDealerGmEurope.class.getDeclaredMethod("parseResults", SoapWebService.class);
		parse.setAccessible(true);
		@SuppressWarnings("unchecked")
		ArrayList<DealerVO> dealers = (ArrayList<DealerVO>) parse.invoke(new LocateDealerGmEurope(context, new HashMap<String, String>()), ws);

		assertEquals(3, dealers.size());
		assertNull(dealers.get(2).getDealerType());
		DealerVO a = dealers.get(0);
		assertEquals("A", a.getDealerName());
		assertEquals("18.5", a.getLatitude());
		// DA_PC together with Service gives "Sales Outlet; Service Center"; for dealer C, DDSA,
		// Service and Used Car Center give "Service Center; Pre-Owned Vehicles".
		assertEquals("Sales Outlet; Service Center", a.getDealerType());
		assertTrue(a.isCertified());
		assertEquals("0205551234", a.getPhoneNumber());
		assertNull(a.geteMail());
		DealerVO c = dealers.get(1);
		assertEquals("Service Center; Pre-Owned Vehicles", c.getDealerType());
		assertFalse(c.isCertified());
		assertEquals("C-C", c.getDealerId());
	}

	private List<String> names(String searchType, String input, double lat, double lon, String certification, Bundle extraSettings) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// Every call uses a distance of 50 and at most 10 results.
		params.put("proximity", "50");
		params.put("maxCount", "10");
		Bundle config = new Bundle();
		config.putString("searchType", searchType);
		config.putString("inputValue", input);
		config.putDouble("latitude", lat);
		config.putDouble("longitude", lon);
		// The certification key is left out when none is given, so the service sees no such key.
		if (certification != null) {
			config.putString("certification", certification);
		}
		List<String> names = new ArrayList<String>();
		// callService yields plain objects, so each one is cast to DealerVO to read its name.
		for (Object d : new LocateDealerService(context, params).callService(config, extraSettings)) {
			names.add(((DealerVO) d).getDealerName());
		}
		return names;
	}

	@Test
	public void searchKindsSendTheirCriteria() throws Exception {
		Bundle extra = new Bundle();
		String loc = context.getString(R.string.locate_dlr_srchByLoc);
		// location: within the distance of the point, nearest first; a certification replaces the program
		assertEquals(Arrays.asList("Sahyadri Auto Care", "Deccan Wheels Chevrolet", "Hillside Chevrolet Pre-Owned"),
				names(loc, null, 18.51, 73.93, null, extra));
		assertEquals(Arrays.asList("Sahyadri Auto Care", "Deccan Wheels Chevrolet"),
				names(loc, null, 18.51, 73.93, "Chevrolet Certified Service", extra));
		// zip: the city's dealers within the distance of its position, nearest first
		assertEquals(Arrays.asList("Whitefield Lakeside Motors", "Garden City Chevrolet"),
				names(context.getString(R.string.locate_dlr_srchByZip), "BENGALURU", 0, 0, null, extra));
		// The same extra Bundle is reused across calls: the zip search leaves mapZoom unset and
		// the name search then writes 10 into it, so the order of these calls matters.
		assertFalse(extra.containsKey("mapZoom"));
		// name: names containing the text, and the map zoom for a name search
		assertEquals(Arrays.asList("Whitefield Lakeside Motors"),
				names(context.getString(R.string.locate_dlr_srchByName), "LAKESIDE", 0, 0, null, extra));
		assertEquals(10, extra.getInt("mapZoom"));
	}
}
