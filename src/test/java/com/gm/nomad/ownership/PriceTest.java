/*
 * Checks the price screen. With no stored profiles its vehicle spinner holds only the not-set
 * entry. Otherwise its nickname, car line, engine and dealer fields are filled from the stored
 * profiles and default dealer. Get Price is refused until the spinner tagged SP_CI_PMY_TAG has a
 * pick, Change Dealer starts LocateDealer, and picks survive recreation. Vehicle and dealer
 * records come from BookingTest's helpers.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.vo.VehProfileVO;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PriceTest extends AppTestBase {

	@Test
	public void nicknameFillsCarLineAndGetPriceReadsTheDatabase() throws Exception {
		// with no vehicle profile stored yet, the screen opens with only the not-set entry
		PriceInformation empty = Robolectric.buildActivity(PriceInformation.class,
				new Intent(context, PriceInformation.class)).setup().get();
		// The spinners are found by tag on the decor view, not by id.
		assertEquals(1, ((Spinner) empty.getWindow().getDecorView().findViewWithTag(Constants.SP_CI_SVID_TAG)).getCount());

		ArrayList<VehProfileVO> list = new ArrayList<VehProfileVO>();
		list.add(BookingTest.vehicle("City car", "Spark", "Diesel", "On"));
		list.add(BookingTest.vehicle("Family", "Cruze", "Diesel", "Off"));
		// "City car" is stored along with the list, and the screen opens with City car's nickname
		// and car line.
		PreferenceUtils.saveVehicleProfiles(context, list, "City car");
		BookingTest.storeDealer(context, "defaultDealer", BookingTest.dealer("IN00123", "Harbourline Chevrolet", "+91 22 1234 5678"));
		PreferenceUtils.saveLater(context);
		startApp();
		ActivityController<PriceInformation> screen = Robolectric.buildActivity(PriceInformation.class,
				new Intent(context, PriceInformation.class)).setup();
		PriceInformation price = screen.get();
		// Idling runs posted main-thread work so the fields are filled before they are read.
		BookingTest.idle();

		assertEquals("City car", text(price, R.id.tvPriceVIDInput));
		assertEquals("Spark", text(price, R.id.tvPriceCarLineInput));
		assertEquals("Harbourline Chevrolet", text(price, R.id.tvPriceDealerNameInput));

		((Spinner) price.getWindow().getDecorView().findViewWithTag(Constants.SP_CI_SVID_TAG)).setSelection(2);
		BookingTest.idle();
		assertEquals("Family", text(price, R.id.tvPriceVIDInput));
		assertEquals("Cruze", text(price, R.id.tvPriceCarLineInput));
		assertEquals("Diesel", text(price, R.id.tvPriceEngineInput));

		price.findViewById(R.id.btnPriceGetPrice).performClick();
		// With no pick on the SP_CI_PMY_TAG spinner, Get Price only shows a toast.
		assertEquals(context.getString(R.string.price_info_all_fields_error), ShadowToast.getTextOfLatestToast());

		((Spinner) price.getWindow().getDecorView().findViewWithTag(Constants.SP_CI_PMY_TAG)).setSelection(2);
		BookingTest.idle();
		price.findViewById(R.id.btnPriceGetPrice).performClick();
		// After that pick, Get Price fills the price field from the database; only its leading
		// digits are compared.
		assertTrue(text(price, R.id.etPriceInput).startsWith("6800"));

		price.findViewById(R.id.btnPriceChangeDealer).performClick();
		Intent locate = Shadows.shadowOf(price).getNextStartedActivity();
		assertEquals(LocateDealer.class.getName(), locate.getComponent().getClassName());
		// The "price" extra tells LocateDealer which screen started it.
		assertEquals("price", locate.getStringExtra("price"));

		// turning the phone keeps each spinner's own pick
		((Spinner) price.getWindow().getDecorView().findViewWithTag(Constants.SP_CI_PMY_TAG)).setSelection(1);
		BookingTest.idle();
		// recreate destroys and rebuilds the screen; both the vehicle pick and pick 1 of the
		// SP_CI_PMY_TAG spinner must come back.
		price = screen.recreate().get();
		BookingTest.idle();
		assertEquals("Family", text(price, R.id.tvPriceVIDInput));
		assertEquals(context.getString(R.string.price_info_year) + " 1", text(price, R.id.tvPriceMaintenanceInput));
	}
}
