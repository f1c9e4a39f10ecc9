/*
 * Drives the owner-manual screens end to end under Robolectric, with OwnerManualServer serving
 * replies and pages. Stored vehicle profiles decide which manual the contents screen fetches. The
 * screen parses that manual and caches it under external storage, and its rows lead on to the
 * subsection, search-result and page-viewer screens. Fetches run on real background threads, so
 * every check on a screen's list goes through waitFor, which idles the main looper until the
 * wanted state appears. The last test calls the XML parser directly with a content reply and an
 * error reply.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.exception.RestfulServiceException;
import com.gm.nomad.ownership.util.OwnManXmlUtil;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.util.StringUtil;
import com.gm.nomad.ownership.vo.OwnerManualVO;
import com.gm.nomad.ownership.vo.SubsectionVO;
import com.gm.nomad.ownership.vo.VehProfileVO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.OwnerManualServer;

public class OwnerManualTest extends AppTestBase {

	/**
	 * Expected section rows for the 2012 vehicle, in display order; two tests compare the whole
	 * list against it.
	 */
	private static final List<String> BEAT_TOC = Arrays.asList(
		"Keys, doors and windows", "Seats and restraints", "Vehicle care", "How-to Videos");

	/**
	 * Runs before each test, so every screen built later has a server to fetch its reply and pages
	 * from.
	 */
	@Before
	public void startServer() {
		OwnerManualServer.start();
	}

	@Test
	public void tocListsCachesSearchesAndReloadsOnVehiclePick() throws Exception {
		// The 2012 vehicle carries the default flag "On", so the contents screen opens on its
		// manual, and the 2013 vehicle stays reachable through the picker.
		storeVehicles(vehicle("My Beat", "Beat", "2012", true, "On"), vehicle("My Cruze", "Cruze", "2013", true, "Off"));
		startApp();
		OwnerManualToc toc = openToc();
		assertEquals("2012 Beat", text(toc, R.id.tvTocTitle));
		assertEquals(BEAT_TOC, rows(toc));
		// The reply is cached as xml/ plus replyFile() inside the vehicle's cache folder; finding
		// a section name in that file shows the fetched reply was written there.
		File cached = new File(beatCache(), "xml/" + replyFile());
		assertTrue(StringUtil.readCachedFile(cached).contains("Vehicle care"));

		// The mixed-case query "sEa" matches both page names that contain "seats", so the search
		// ignores case and lists pages rather than sections.
		toc.findViewById(R.id.etOwnManSearch).performClick();
		((EditText) toc.findViewById(R.id.etOwnManSearch)).setText("sEa");
		assertEquals(Arrays.asList("Adjusting the front seats", "Child seats"), rows(toc));
		// Row 1 of the filtered list is "Child seats"; clicking it starts the page viewer with
		// that page's file name as the url extra.
		click(toc, 1);
		Intent page = shadowOf(toc).getNextStartedActivity();
		assertEquals(OwnerManualWebview.class.getName(), page.getComponent().getClassName());
		assertEquals("beat2012_child_seats.htm", page.getStringExtra("url"));

		// The car button shows the vehicle picker, which holds one entry ahead of the two
		// vehicles, so a count of 3 puts the second vehicle at position 2.
		toc.findViewById(R.id.ivOwnManBtnCar).performClick();
		idle();
		Spinner picker = (Spinner) toc.findViewById(R.id.spVehProfLst);
		assertEquals(3, picker.getCount());
		assertEquals("My Cruze", picker.getItemAtPosition(2));
		picker.setSelection(2);
		// Switching vehicles refetches in the background; waiting on both the title and the row
		// count avoids reading the old list halfway through the reload.
		waitFor(() -> "2013 Cruze".equals(text(toc, R.id.tvTocTitle)) && rows(toc).size() == 3);
		assertEquals(Arrays.asList("Instrument cluster", "Starting and operating", "How-to Videos"), rows(toc));

		// The next visit reads the cached reply, not the service.
		StringUtil.saveFileToCache(cached, StringUtil.readCachedFile(cached).replace("Vehicle care", "Care of the car"));
		assertEquals("Care of the car", rows(openToc()).get(2));
	}

	@Test
	public void tocWithoutValidatedVehicleLeadsToProfileAndUnknownVehicleIsNotAvailable() throws Exception {
		// The only stored vehicle has an unvalidated VIN, so the contents screen asks for the
		// profile to be completed instead of fetching a manual.
		storeVehicles(vehicle("Unchecked", "Beat", "2012", false, "On"));
		startApp();
		OwnerManualToc toc = Robolectric.buildActivity(OwnerManualToc.class, new Intent(context, OwnerManualToc.class)).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.ownManProfileAlert), shadowOf(dialog).getMessage());
		// Accepting that alert finishes the contents screen and starts CompleteProfileVehicleList.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(toc.isFinishing());
		assertEquals(CompleteProfileVehicleList.class.getName(), shadowOf(toc).getNextStartedActivity().getComponent().getClassName());

		// A validated vehicle for which the server has no manual; the screen built next must show
		// the not-available dialog.
		storeVehicles(vehicle("Old one", "Spark", "2010", true, "On"));
		OwnerManualToc unknown = Robolectric.buildActivity(OwnerManualToc.class, new Intent(context, OwnerManualToc.class)).setup().get();
		// The earlier dialog stays the latest until the new one appears, so the wait compares
		// against it instead of only checking isShowing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(context.getString(R.string.own_man_not_avail_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		EditText search = (EditText) unknown.findViewById(R.id.etOwnManSearch);
		// Typing a query and then clearing it while no manual is loaded must leave the list
		// adapter unset.
		search.setText("sEa");
		search.setText("");
		assertEquals(null, unknown.getListAdapter());
		// Nothing is cached for a vehicle without a manual, so no reply file appears in its
		// folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "nomad/ChevroletSpark2010/xml/" + replyFile()).exists());
	}

	@Test
	public void vehicleChangeAfterMissingManualListsOnlyTheNewManual() throws Exception {
		// The default vehicle has no manual, so a disclaimer alert comes first; the two vehicles
		// that do have manuals sit at picker positions 2 and 3.
		storeVehicles(vehicle("Old one", "Spark", "2010", true, "On"), vehicle("My Beat", "Beat", "2012", true, "Off"),
			vehicle("My Cruze", "Cruze", "2013", true, "Off"));
		startApp();
		OwnerManualToc toc = Robolectric.buildActivity(OwnerManualToc.class, new Intent(context, OwnerManualToc.class)).setup().get();
		// alertDisclaimer is read straight from the activity's field; it appears only after the
		// failed fetch, hence the wait.
		waitFor(() -> toc.alertDisclaimer.isShowing());
		toc.alertDisclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Spinner picker = (Spinner) toc.findViewById(R.id.spVehProfLst);
		toc.findViewById(R.id.ivOwnManBtnCar).performClick();
		idle();
		// Picking the 2012 vehicle loads its manual, and the disclaimer must no longer be showing.
		picker.setSelection(2);
		waitFor(() -> toc.getListAdapter() != null && !toc.getListAdapter().isEmpty());
		assertEquals(BEAT_TOC, rows(toc));
		assertFalse(toc.alertDisclaimer.isShowing());

		// A second switch must replace the list, so only the 2013 vehicle's three rows remain.
		picker.setSelection(3);
		waitFor(() -> "2013 Cruze".equals(text(toc, R.id.tvTocTitle)) && rows(toc).size() == 3);
		EditText search = (EditText) toc.findViewById(R.id.etOwnManSearch);
		// Typed without a click on the field, as after the tap that only focuses it.
		search.setText("gAu");
		// Row 0 of the "gAu" results must be the fuel gauge page of the current vehicle, not of
		// the one shown before.
		click(toc, 0);
		assertEquals("cruze2013_fuel_gauge.htm", shadowOf(toc).getNextStartedActivity().getStringExtra("url"));
		// Clearing the query brings back the section list of the current manual.
		search.setText("");
		assertEquals(Arrays.asList("Instrument cluster", "Starting and operating", "How-to Videos"), rows(toc));
	}

	@Test
	public void subsectionListsItsPagesAndViewerLoadsCachedPage() throws Exception {
		// A vehicle with a null nickname still opens the contents screen; its title is built from
		// the year and model.
		storeVehicles(vehicle(null, "Beat", "2012", true, "On"));
		startApp();
		OwnerManualToc toc = openToc();
		// Row 1 is "Seats and restraints"; the intent it starts is replayed to build the
		// subsection screen.
		click(toc, 1);
		OwnerManualSubsection sub = Robolectric.buildActivity(OwnerManualSubsection.class, shadowOf(toc).getNextStartedActivity()).setup().get();
		assertEquals("Seats and restraints", text(sub, R.id.tvTocTitleSubSect));
		assertEquals("2012 Beat", text(sub, R.id.tvTocTitle1SubSect));
		assertEquals(Arrays.asList("Adjusting the front seats", "Fastening the safety belts", "Child seats"), rows(sub));

		click(sub, 2);
		// Row 2 is "Child seats"; the viewer built from the subsection's intent stores the page in
		// the cache's html folder.
		OwnerManualWebview viewer = Robolectric.buildActivity(OwnerManualWebview.class, shadowOf(sub).getNextStartedActivity()).setup().get();
		File page = new File(beatCache(), "html/beat2012_child_seats.htm");
		WebView wv = (WebView) viewer.findViewById(R.id.wvOwnManWebView);
		// The WebView load comes only after the page has been fetched on another thread.
		waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		// The viewer loads the cached copy by file URL, and that file holds the page text the
		// server sent.
		assertEquals("file://" + page.getPath(), shadowOf(wv).getLastLoadedUrl());
		assertTrue(StringUtil.readCachedFile(page).contains("Always install a child restraint"));
	}

	@Test
	public void searchResultListsAllPagesAndARowOpensTheViewer() throws Exception {
		storeVehicles(vehicle("My Cruze", "Cruze", "2013", true, "On"));
		startApp();
		OwnerManualToc toc = openToc();
		// The 2013 vehicle's cache folder, handed to the search-result screen as cachePath.
		String cruzeCache = new File(Environment.getExternalStorageDirectory(), "nomad/ChevroletCruze2013").getPath();
		// The search-result screen is built directly from the parsed manual the contents screen
		// holds in ownerManualVO, so no search field is involved.
		Intent in = new Intent(context, OwnerManualSrchResult.class)
			.putExtra("objNewRow", toc.ownerManualVO).putExtra("cachePath", cruzeCache);
		OwnerManualSrchResult result = Robolectric.buildActivity(OwnerManualSrchResult.class, in).setup().get();
		waitFor(() -> !result.getListAdapter().isEmpty());
		// Given that whole manual, the screen lists these four page names in this order.
		assertEquals(Arrays.asList("Fuel gauge", "Warning lights", "Starting the engine", "Parking brake"), rows(result));

		click(result, 3);
		Intent page = shadowOf(result).getNextStartedActivity();
		assertEquals(OwnerManualWebview.class.getName(), page.getComponent().getClassName());
		// The clicked row's page file and the same cachePath are both passed on to the viewer.
		assertEquals("cruze2013_parking_brake.htm", page.getStringExtra("url"));
		assertEquals(cruzeCache, page.getStringExtra("cachePath"));
	}

	@Test
	public void noDataFoundSetsOkAndFinishes() {
		startApp();
		// NoDataFoundActivity finishes during setup and reports RESULT_OK.
		Activity a = Robolectric.buildActivity(NoDataFoundActivity.class, new Intent(context, NoDataFoundActivity.class)).setup().get();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void replyParsingReadsSubsectionsAndThrowsOnErrorReply() throws Exception {
		// Every element carries the ns prefix; the reply holds two subsections, the first with two
		// pages and the second with one.
		OwnerManualVO vo = OwnManXmlUtil.parseOwnerManualXml("<ns:r xmlns:ns=\"u\"><ns:ownerManualContent>"
			+ "<ns:make>Chevrolet</ns:make><ns:model>Beat</ns:model><ns:modelYear>2012</ns:modelYear>"
			+ "<ns:section><ns:subsection><ns:subsectionID>S1</ns:subsectionID><ns:subsectionName>Keys</ns:subsectionName>"
			+ "<ns:servinfo><ns:servinfoID>P1</ns:servinfoID><ns:servinfoName>Locks</ns:servinfoName><ns:url>a.htm</ns:url></ns:servinfo>"
			+ "<ns:servinfo><ns:servinfoID>P2</ns:servinfoID><ns:servinfoName>Remote</ns:servinfoName><ns:url>b.htm</ns:url></ns:servinfo>"
			+ "</ns:subsection><ns:subsection><ns:subsectionID>S2</ns:subsectionID><ns:subsectionName>Care&reg;</ns:subsectionName>"
			+ "<ns:servinfo><ns:servinfoID>P3</ns:servinfoID><ns:servinfoName>Oil</ns:servinfoName><ns:url>c.htm</ns:url></ns:servinfo>"
			+ "</ns:subsection></ns:section></ns:ownerManualContent></ns:r>");
		assertEquals("Chevrolet Beat 2012", vo.getMake() + " " + vo.getModel() + " " + vo.getModelyear());
		SubsectionVO care = (SubsectionVO) vo.getsubsectionList().get(1);
		assertEquals(2, vo.getsubsectionList().size());
		// The &reg; entity in the second subsection's name is decoded to the character U+00AE.
		assertEquals("Care\u00AE", care.getsubsectionName());
		assertEquals(1, care.getservinfoList().size());
		assertEquals(2, ((SubsectionVO) vo.getsubsectionList().get(0)).getservinfoList().size());

		try {
			// A reply holding errorResponse in place of content must make the parser throw
			// RestfulServiceException with errorDesc as its message; reaching fail means nothing
			// was thrown.
			OwnManXmlUtil.parseOwnerManualXml("<ns:r xmlns:ns=\"u\"><ns:errorResponse><ns:errorCode>OM-404</ns:errorCode>"
				+ "<ns:errorDesc>No owner manual</ns:errorDesc></ns:errorResponse></ns:r>");
			fail("error reply parsed");
		} catch (RestfulServiceException e) {
			assertEquals("No owner manual", e.getMessage());
		}
	}

	// ------------------------------------------------------------------ helpers

	private VehProfileVO vehicle(String nick, String model, String year, boolean validated, String dflt) {
		VehProfileVO vo = new VehProfileVO();
		vo.setNickName(nick);
		// The make comes from R.string.makeName, so these profiles use whatever make the app's
		// resources name.
		vo.setMake(context.getString(R.string.makeName));
		vo.setModel(model);
		vo.setYear(year);
		// The VIN is a fixed prefix plus the year without its first digit, so "2012" appends "012"
		// and each year in these tests gets its own VIN.
		vo.setVin("MA6TA48V2CG000" + year.substring(1));
		vo.setVinValidated(validated);
		vo.setDefaultVehicle(dflt);
		return vo;
	}

	private void storeVehicles(VehProfileVO... vos) {
		// Replaces the stored profile list with exactly these vehicles; calling it again later in
		// a test overwrites the earlier list.
		PreferenceUtils.saveVehicleProfiles(context, new ArrayList<VehProfileVO>(Arrays.asList(vos)), "");
	}

	/** Opens the contents screen, pointed at the stand-in's pages, and waits for its list. */
	private OwnerManualToc openToc() throws InterruptedException {
		Constants.BRAND_MANUAL_HTML = OwnerManualServer.pagesBase();
		OwnerManualToc toc = Robolectric.buildActivity(OwnerManualToc.class, new Intent(context, OwnerManualToc.class)).setup().get();
		// Returns only once the list has at least one row, so callers can read rows straight away.
		waitFor(() -> toc.getListAdapter() != null && !toc.getListAdapter().isEmpty());
		return toc;
	}

	private File beatCache() {
		// The 2012 vehicle's cache folder under external storage; the screens write its xml and
		// html subfolders.
		return new File(Environment.getExternalStorageDirectory(), "nomad/ChevroletBeat2012");
	}

	private static String replyFile() {
		// The cached reply's name is built from the lowercased LANGUAGE and COUNTRY constants; for
		// instance, FR and CA would give response-fr_ca.xml.
		return "response-" + Constants.LANGUAGE.toLowerCase() + "_" + Constants.COUNTRY.toLowerCase() + ".xml";
	}

	/** The row texts the list shows. */
	private static List<String> rows(ListActivity a) {
		ListView lv = a.getListView();
		List<String> out = new ArrayList<String>();
		// Each row view is built fresh from the adapter and read through R.id.ownmantoctext, so
		// this works for any ListActivity whose row layout has that id.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.ownmantoctext)).getText().toString());
		}
		return out;
	}

	private static void click(ListActivity a, int position) {
		ListView lv = a.getListView();
		// Passes the position as both the position and the row id, then idles so the click
		// handler's work has run before the caller checks which activities were started.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	/** Idles the main looper until the condition holds; background work runs on real threads. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 20 seconds. It idles once before the first check so work already posted
		// runs, then polls every 50 ms.
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(50);
			idle();
		}
	}
}
