/*
 * Shows a main menu of nine tappable labels and opens the matching feature screen or web page for
 * each. onCreate prepares the local database, wires every label to iconEvent through its view tag,
 * runs a one-time preference migration and, unless the user chose to finish setup later, opens the
 * first missing setup step: personal profile, vehicle profile or default dealer. onPostCreate then
 * styles the labels through arrangeIcons and may start the vehicle editor for a result, which
 * onActivityResult follows up. The back key asks for confirmation before finishing, and onStop
 * closes the database helper.
 */
package com.gm.myChevroletIndiaV2.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gm.nomad.ownership.CompleteCare;
import com.gm.nomad.ownership.CompleteProfileVehicleList;
import com.gm.nomad.ownership.ConnectWithHolden;
import com.gm.nomad.ownership.ContactUs;
import com.gm.nomad.ownership.Eula;
import com.gm.nomad.ownership.LocateDealer;
import com.gm.nomad.ownership.ParkingRemind;
import com.gm.nomad.ownership.ProfileVehicleEdit;
import com.gm.nomad.ownership.ScheduleAService;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.db.DataBaseHelper;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.gm.nomad.ownership.vo.VehProfileVO;

import java.io.IOException;

/**
 * OwnershipMain
 */
public class OwnershipMain extends Activity
{
	/**
	 * Request code that ties the vehicle editor started in onPostCreate to the check in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_NEW = 102;
	/**
	 * Filled in onCreate from PreferenceUtils after the migration step; they decide which setup
	 * screen, if any, opens on launch.
	 */
	boolean bPersProfExists, bVehProfExists, bDefaultDlrExists;
	Dialog d;
	SharedPreferences myPrefsEncrypt;

	/**
	 * Context mContext
	 */
	private Context mContext = null;
	/**
	 * boolean bAllMenus
	 */
	private boolean bAllMenus = false;
	/**
	 * TextView btnRoadAssist
	 */
	private TextView btnRoadAssist = null;
	/**
	 * TextView btnParkRemind
	 */
	private TextView btnParkRemind = null;
	/**
	 * TextView btnPrice
	 */
	private TextView btnPrice = null;


	/**
	 * TextView btnLightandIndi
	 */
	private TextView btnLightandIndi = null;
	/**
	 * TextView btnOwnerManual
	 */
	private TextView btnOwnerManual = null;
	/**
	 * TextView btnLocDlr
	 */
	private TextView btnLocDlr = null;
	/**
	 * TextView btnProfile
	 */
	private TextView btnProfile = null;
	/**
	 * TextView btnOwnMan
	 */
	private TextView btnOwnMan = null;

	/**
	 * TextView btnWarnLight
	 */
	private TextView btnWarnLight = null;

	/**
	 * TextView btnSchedServ
	 */
	private TextView btnSchedServ = null;
	/**
	 * TextView btnConnectHolden
	 */
	private TextView btnConnectHolden = null;
	/**
	 * TextView btnOnstar
	 */
	private TextView btnOnstar = null;

	/**
	 * Set in onCreate from PreferenceUtils.isFirstTimeRun.
	 */
	boolean isFirstTimeRun = false;
	int cnt = 0;
	boolean bAppOkToLaunch = false;
	/**
	 * Holds the FIRST_RUN flag read in onCreate; false means the preference migration has not yet
	 * run on this install.
	 */
	boolean mboolean = false;
	String spfencryptionStatus = null;
	String spfencryptionVal = null;




	/**DataBaseHelper object for database purpose*/
	DataBaseHelper dbh = null;
	
	private boolean firstTimeCheck = false;
	/**
	 * Extras of the launching intent, read only when the user chose to finish setup later; a true
	 * "reverseIntent" suppresses the welcome toast.
	 */
	private Bundle extraBundle = null;

	/**
	 * Only results for REQUEST_CODE_NEW are handled, whatever the result code; other request codes
	 * return without reaching super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_CODE_NEW) {
			super.onActivityResult(requestCode, resultCode, data);
			// If the editor closed and the profile data is still incomplete, and the user has not
			// chosen to finish later, the profile and vehicle list opens so setup can continue.
			if (!PreferenceUtils.isAllProfileInfoComplete(this) && !PreferenceUtils.isLaterChosen(mContext)) {
				Intent myIntent = new Intent(this, CompleteProfileVehicleList.class);
				startActivity(myIntent);
			}
			return;
		}
	}

	/**
	 * Runs after onCreate and onStart, so the layout is already set and arrangeIcons can look up
	 * the label views.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		arrangeIcons();
		// With no vehicle profile and no "later" choice, the editor opens in new mode with an
		// empty VehProfileVO and position -1. In that case onCreate has also started
		// CompleteProfileVehicleList, so both screens are launched, this editor last.
		if (!PreferenceUtils.isVehicleProfile(mContext) && !PreferenceUtils.isLaterChosen(mContext)) {
			VehProfileVO row = new VehProfileVO();
			Intent myIntent = new Intent(this, ProfileVehicleEdit.class);
			myIntent.putExtra("objNewRow", row);
			myIntent.putExtra("objPosition", -1);
			myIntent.putExtra("action", "new");
			startActivityForResult(myIntent, REQUEST_CODE_NEW);
			System.out.println("================first===============");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Item ids 0, 1 and 2 must match the cases in onOptionsItemSelected; returning true lets the
	 * menu be shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		{
			MenuItem mnu1 = menu.add(0, 0, 0, getString(R.string.mnu_eula_txt));
			mnu1.setAlphabeticShortcut('i');
			mnu1.setIcon(android.R.drawable.ic_menu_info_details);
		}

		{
			MenuItem mnu2 = menu.add(0, 1, 0, getString(R.string.mnu_privacy_txt));
			mnu2.setAlphabeticShortcut('p');
			mnu2.setIcon(android.R.drawable.ic_dialog_info);
		}
		{
			MenuItem mnu3 = menu.add(0, 2, 0, getString(R.string.mnu_about_txt));
			mnu3.setAlphabeticShortcut('a');
			mnu3.setIcon(android.R.drawable.ic_menu_help);
		}

		return true;
	}

	/**
	 * This hook is called whenever an item in your options menu is selected.
	 * Opens the EULA, privacy or about screen for the selected item.
	 *
	 * @param item - The menu item that was selected.
	 * @return boolean Return false to allow normal menu processing to proceed,
	 *         true to consume it here.
	 * @category Member Methods
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent myIntent;
		boolean result = false;
		// All three items open the same Eula screen; only the "param1" constant differs, choosing
		// EULA, privacy or about content. An unknown id returns false so normal menu processing
		// goes on.
		switch (item.getItemId()) {
		case 0: {
			myIntent = new Intent(this, Eula.class);
			myIntent.putExtra("param1", Constants.MENU_EULA);
			startActivity(myIntent);
		}
			result = true;
			break;
		case 1:
		{
			myIntent = new Intent(this, Eula.class);
			myIntent.putExtra("param1", Constants.MENU_PRIVACY);
			startActivity(myIntent);
		}
			result = true;
			break;
		case 2:
		{
			myIntent = new Intent(this, Eula.class);
			myIntent.putExtra("param1", Constants.MENU_ABOUT);
			startActivity(myIntent);
		}
		result = true;
		break;

		default:
			return false;
		}
		return result;
	}// onOptionsItemSelected

	// called first time when started
	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Always followed by onStart().
	 *
	 * @param savedInstanceState "If the activity is being re-initialized
	 *                           after previously being shut down then this Bundle contains the
	 *                           data it most recently supplied in
	 *                           onSaveInstanceState(Bundle). Note: Otherwise it is null."
	 * @category Member Methods
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Stored first because the helpers below and later callbacks take it as their Context.
		mContext = this;

		getSystemService(Context.AUDIO_SERVICE);

		// The helper is created on every onCreate and closed in onStop.
		dbh = new DataBaseHelper(mContext);

		try {
			// An IOException here is only printed; a failed copy of the database ends in the Error
			// that createDataBase throws.
			dbh.createDataBase();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Reapplies the current configuration and display metrics to the resources before the
		// layout is inflated.
		final Resources resource			= super.getResources();
		final Configuration configuration			= resource.getConfiguration();
		final DisplayMetrics displayMetrics			= resource.getDisplayMetrics();
		resource.updateConfiguration(configuration, displayMetrics);

		// Must come before any findViewById, here and in arrangeIcons, or the lookups return null.
		setContentView(R.layout.mainmenu);
		// Each click passes the view's tag string, not its id, to iconEvent, so the destination
		// depends on the tag set in the layout. For example a label tagged "icon4" opens
		// LocateDealer whatever text it shows.
		final TextView icon1 = findViewById(R.id.icon1);
		final TextView icon2 = findViewById(R.id.icon2);
		final TextView icon3 = findViewById(R.id.icon3);
		final TextView icon4 = findViewById(R.id.icon4);
		final TextView icon5 = findViewById(R.id.icon5);
		final TextView icon6 = findViewById(R.id.icon6);
		final TextView icon7 = findViewById(R.id.icon7);
		final TextView icon8 = findViewById(R.id.icon8);
		final TextView icon9 = findViewById(R.id.icon9);

		icon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconEvent((String)icon1.getTag());
			}
		});
		icon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconEvent((String)icon2.getTag());
			}
		});
		icon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconEvent((String)icon3.getTag());
			}
		});
		icon4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconEvent((String)icon4.getTag());
			}
		});
		icon5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconEvent((String)icon5.getTag());
			}
		});
		icon6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconEvent((String)icon6.getTag());
			}
		});
		icon7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconEvent((String)icon7.getTag());
			}
		});
		icon8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconEvent((String)icon8.getTag());
			}
		});
		icon9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconEvent((String)icon9.getTag());
			}
		});

		// The instance is needed for the first-run calls; the other checks below are static.
		PreferenceUtils pu = new PreferenceUtils();
		isFirstTimeRun = pu.isFirstTimeRun(mContext);
		SharedPreferences userPref = pu.obtainPersonalProfile(OwnershipMain.this);
		// A private preferences file, named by a string resource, keeps FIRST_RUN. When it is
		// false, stored preferences are migrated once by updatetoLatestEncryption, the flag is
		// committed as true and the first-run marker is saved, so later launches skip this block.
		SharedPreferences settings =getSharedPreferences((String)mContext.getText(R.string.prof_change_encryption), MODE_PRIVATE);
		mboolean = settings.getBoolean("FIRST_RUN", false);
		if(!mboolean)
		{
			PreferenceUtils.updatetoLatestEncryption(mContext);
			SharedPreferences.Editor editor = getSharedPreferences((String)mContext.getText(R.string.prof_change_encryption), MODE_PRIVATE).edit();
			editor.putBoolean("FIRST_RUN", true);
			// commit writes the flag synchronously, so it is on disk before the rest of onCreate
			// runs.
			editor.commit();
			pu.saveFirstTime(mContext,getPackageName());
		}
				
		// Read after the one-time migration above.
		bPersProfExists		= PreferenceUtils.isPersonalProfile(mContext);
		bVehProfExists		= PreferenceUtils.isVehicleProfile(mContext);
		bDefaultDlrExists	= PreferenceUtils.isDefaultDlr(mContext);
		
		System.out.println("firstTimeCheck : " + firstTimeCheck);
		// Choosing "later" wins over any missing setup step: only a welcome toast is shown and no
		// setup screen opens.
		if (PreferenceUtils.isLaterChosen(mContext))
		{
			System.out.println("===========OwnershipMain==================1111");
			System.out.println("OwnershipMain : isLaterChosen is true");
			extraBundle = this.getIntent().getExtras();
			if(extraBundle != null && extraBundle.getBoolean("reverseIntent"))
			{
				// no welcome message when reverseIntent is set
			}
			else
			{
				// A non-empty stored first name is appended after a space to the welcome text;
				// otherwise the text is shown alone.
				if(!userPref.getString("firstName", "").equals(""))
				{
					String userName = userPref.getString("firstName", "Guest");
					Toast.makeText(OwnershipMain.this, mContext.getResources().getString(R.string.holden_welcome_back_msg)+" "+userName, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(OwnershipMain.this, mContext.getResources().getString(R.string.holden_welcome_back_msg), Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (!bPersProfExists || !bVehProfExists || !bDefaultDlrExists)
		{
			if (!bPersProfExists) {
				final Intent intent = new Intent(OwnershipMain.this, CompleteProfileVehicleList.class);

				System.out.println("===========OwnershipMain==================1");

				startActivity(intent);
			} else if (!bVehProfExists) {
				final Intent intent = new Intent(OwnershipMain.this, CompleteProfileVehicleList.class);

				System.out.println("===========OwnershipMain==================2");

				startActivity(intent);
			} else if (!bDefaultDlrExists) {
				final Intent intent = new Intent(OwnershipMain.this, LocateDealer.class);
				startActivity(intent);
				System.out.println("===========OwnershipMain==================3");
			}
		}
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		// The back key is consumed, returning true, and shows the exit prompt instead of closing
		// the screen at once; every other key goes to the default handling.
		boolean retFlag = true;
		// back key asks for exit confirmation
		if (iKeyCode == KeyEvent.KEYCODE_BACK) {
			exitApplication();
		} else {
			retFlag = super.onKeyDown(iKeyCode, event);
		}
		return retFlag;
	}

	/**
	 * Asks for confirmation and finishes the activity.
	 *
	 * @category Utility Methods
	 */
	private void exitApplication() {

		// OK finishes only this activity; Cancel, or back or a touch outside since the dialog is
		// cancelable, leaves the user on the menu.
		AlertDialog.Builder disc_alt_bld = new AlertDialog.Builder(mContext);
		disc_alt_bld.setTitle(getString(R.string.confirm_exit_title));
		disc_alt_bld.setMessage(getString(R.string.confirm_exit_msg)).setCancelable(true).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id)
				{
					OwnershipMain.this.finish();
				}
		}).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
				}
		});
		final AlertDialog alertDisclaimer = disc_alt_bld.create();
		alertDisclaimer.show();

	}

	/**
	 * Sets the text, font, size and colour of the menu labels; called from onPostCreate, after the
	 * layout exists.
	 */
	private void arrangeIcons()
	{

		//Get Menu Text Size
		int menuTxtSize = 0;
		
		// The size comes from a string resource parsed as an integer, with a separate one when
		// Constants.LANGUAGE is "fr" in any case. A value that is not an integer throws
		// NumberFormatException. TextView.setTextSize(float) reads the number as scaled pixels.
		if(Constants.LANGUAGE.equalsIgnoreCase("fr"))
		{
			menuTxtSize = Integer.parseInt(getString(R.string.lbl_type_size_fr));
		}
		else
		{
			menuTxtSize = Integer.parseInt(getString(R.string.lbl_type_size));
		}
		
		// This is where bAllMenus turns true; iconEvent checks it before handling the "icon6" tag.
		bAllMenus = true;
		FrameLayout fl = findViewById(R.id.flMainMenForScroll);
		TableLayout table = findViewById(R.id.TableLayout01);

		if (bAllMenus) {

		// Labels are assigned by view id here, while clicks are routed by tag in iconEvent. With
		// the tags equal to the ids, icon1 shows the roadside text and opens ContactUs, icon5
		// shows the owner manual and opens a web page, icon6 shows lights and indicators and opens
		// a confirmed web page, and icon7 shows the price text and opens CompleteCare.
		btnRoadAssist = findViewById(R.id.icon1);
		btnRoadAssist.setText(getString(R.string.lbl_main_mnu_roadside_assist));
		btnRoadAssist.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);
		btnRoadAssist.setTextSize(menuTxtSize);
		btnRoadAssist.setTextColor(Constants.FONT_COLOR_MAINMENU);



		btnParkRemind = findViewById(R.id.icon2);
		btnParkRemind.setText(getString(R.string.lbl_main_mnu_parking_meter));
		btnParkRemind.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);
		btnParkRemind.setTextSize(menuTxtSize);
		btnParkRemind.setTextColor(Constants.FONT_COLOR_MAINMENU);

		btnSchedServ = findViewById(R.id.icon3);
		btnSchedServ.setText(getString(R.string.lbl_main_mnu_schedule_service));
		btnSchedServ.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);
		btnSchedServ.setTextSize(menuTxtSize);
		btnSchedServ.setTextColor(Constants.FONT_COLOR_MAINMENU);

		btnOwnerManual = findViewById(R.id.icon5);
		btnOwnerManual.setText(getString(R.string.lbl_main_mnu_owner_manual));
		btnOwnerManual.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);;
		btnOwnerManual.setTextSize(menuTxtSize);
		btnOwnerManual.setTextColor(Constants.FONT_COLOR_MAINMENU);

		btnPrice = findViewById(R.id.icon7);
		btnPrice.setText(getString(R.string.lbl_main_mnu_price));
		btnPrice.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);
		btnPrice.setTextSize(menuTxtSize);
		btnPrice.setTextColor(Constants.FONT_COLOR_MAINMENU);

		btnLightandIndi = findViewById(R.id.icon6);
		btnLightandIndi.setText(getString(R.string.lbl_main_mnu_light_indi));
		btnLightandIndi.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);;
		btnLightandIndi.setTextSize(menuTxtSize);
		btnLightandIndi.setTextColor(Constants.FONT_COLOR_MAINMENU);

		/*
		 * Image and text of dealer
		 */
		btnLocDlr = findViewById(R.id.icon4);
		btnLocDlr.setText(getString(R.string.lbl_main_mnu_loc_dealer));
		btnLocDlr.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);;
		btnLocDlr.setTextSize(menuTxtSize);
		btnLocDlr.setTextColor(Constants.FONT_COLOR_MAINMENU);
		
		btnConnectHolden = findViewById(R.id.icon8);
		btnConnectHolden.setText(getString(R.string.lbl_main_mnu_connect_with_holden));
		btnConnectHolden.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);;
		btnConnectHolden.setTextSize(menuTxtSize);
		btnConnectHolden.setTextColor(Constants.FONT_COLOR_MAINMENU);
		
		/*
		 * Image and text of profile
		 */
		btnProfile = findViewById(R.id.icon9);
		btnProfile.setText(getString(R.string.lbl_main_mnu_profile));
		btnProfile.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);
		btnProfile.setTextSize(menuTxtSize);
		btnProfile.setTextColor(Constants.FONT_COLOR_MAINMENU);
		
		btnRoadAssist.setVisibility(View.VISIBLE);
		btnParkRemind.setVisibility(View.VISIBLE);
		btnOwnerManual.setVisibility(View.VISIBLE);
		btnLocDlr.setVisibility(View.VISIBLE);
		btnConnectHolden.setVisibility(View.VISIBLE);
		btnProfile.setVisibility(View.VISIBLE);
		table.setGravity(Gravity.CENTER_VERTICAL);
		} else {

			btnRoadAssist = findViewById(R.id.icon1);
			btnRoadAssist.setText(getString(R.string.lbl_main_mnu_roadside_assist));
			btnRoadAssist.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);;
			btnRoadAssist.setTextSize(menuTxtSize);
			btnRoadAssist.setTextColor(Constants.FONT_COLOR_MAINMENU);
			
			btnParkRemind = findViewById(R.id.icon2);
			btnParkRemind.setText(getString(R.string.lbl_main_mnu_parking_meter));
			btnParkRemind.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);;
			btnParkRemind.setTextSize(menuTxtSize);
			btnParkRemind.setTextColor(Constants.FONT_COLOR_MAINMENU);
			
			btnLightandIndi = findViewById(R.id.icon3);
			btnLightandIndi.setText(getString(R.string.lbl_main_mnu_light_indi));
			btnLightandIndi.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);;
			btnLightandIndi.setTextSize(menuTxtSize);
			btnLightandIndi.setTextColor(Constants.FONT_COLOR_MAINMENU);

			/*
			 * Image and text of dealer
			 */
			btnLocDlr = findViewById(R.id.icon4);
			btnLocDlr.setText(getString(R.string.lbl_main_mnu_loc_dealer));
			btnLocDlr.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);;
			btnLocDlr.setTextSize(menuTxtSize);
			btnLocDlr.setTextColor(Constants.FONT_COLOR_MAINMENU);

			/*
			 * Image and text of profile
			 */
			btnProfile = findViewById(R.id.icon6);
			btnProfile.setText(getString(R.string.lbl_main_mnu_profile));
			btnProfile.setTypeface(Typeface.SANS_SERIF,Constants.FONT_WEIGHT);
			btnProfile.setTextSize(menuTxtSize);
			btnProfile.setTextColor(Constants.FONT_COLOR_MAINMENU);

			btnOnstar =findViewById(R.id.icon7);
			btnOnstar.setVisibility(View.GONE);
			
			btnOwnMan =findViewById(R.id.icon8);
			btnOwnMan.setVisibility(View.GONE);
			 
			btnWarnLight =findViewById(R.id.icon9);
			btnWarnLight.setVisibility(View.GONE);

			table.removeView(table);
			table.invalidate();
		}
		// Gravity is set again after either branch, and the frame is invalidated so it redraws
		// with the new text and sizes.
		table.setGravity(Gravity.CENTER_VERTICAL);
		fl.invalidate();
	}
	



	/**
	 * Every tag is compared in turn with separate ifs, but an exact case-insensitive match means
	 * at most one branch runs. A view with no tag passes null, which throws NullPointerException
	 * at the first comparison.
	 */
	private void iconEvent(String argIcon) {
		Intent myIntent;
			if (argIcon.equalsIgnoreCase("icon1")) {
				 myIntent = new Intent(this, ContactUs.class);
				startActivity(myIntent);
			}
			if (argIcon.equalsIgnoreCase("icon2")) {
				myIntent = new Intent(this, ParkingRemind.class);
				startActivity(myIntent);
			}
			if (argIcon.equalsIgnoreCase("icon3")) {
				myIntent = new Intent(this, ScheduleAService.class);
				startActivity(myIntent);
			}
			if (argIcon.equalsIgnoreCase("icon4")) {
				// The standard click sound is played explicitly before the new screen opens.
				btnLocDlr.playSoundEffect(SoundEffectConstants.CLICK);
				// The static flag in Constants keeps its value across screens for the life of the
				// process, so it is reset to false before each launch from this menu.
				Constants.IS_FROM_SELECT_DEALER = false;
				myIntent = new Intent(this, LocateDealer.class);
				startActivity(myIntent);
			}
			if (argIcon.equalsIgnoreCase("icon5")) {
				btnProfile.playSoundEffect(SoundEffectConstants.CLICK);
				
				// The owner manual address comes from a string resource and opens at once in
				// whatever app handles ACTION_VIEW; if none is installed, startActivity throws
				// ActivityNotFoundException.
				Uri holOMUrl = Uri.parse(getResources().getString(R.string.owner_man_url));		
				final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, holOMUrl);
				startActivity(launchBrowser);
			}
			// Unlike the other web link, this one goes through showAlertOpenBrowser, so the
			// browser opens only after the user confirms.
			if (argIcon.equalsIgnoreCase("icon6") && bAllMenus) {
				Uri holMobileHomeUrl = Uri.parse(getResources().getString(R.string.holden_serv_promise_url));		
				final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, holMobileHomeUrl);
				
				showAlertOpenBrowser(launchBrowser);
			}
			if (argIcon.equalsIgnoreCase("icon7")) {
				myIntent = new Intent(this, CompleteCare.class);
				startActivity(myIntent);
			}
			if (argIcon.equalsIgnoreCase("icon8")) {
				myIntent = new Intent(this, ConnectWithHolden.class);
				startActivity(myIntent);
			}
			if (argIcon.equalsIgnoreCase("icon9")) {
				btnProfile.playSoundEffect(SoundEffectConstants.CLICK);
				myIntent = new Intent(this, CompleteProfileVehicleList.class);
				startActivity(myIntent);
			}
	}
    /**
     * Pairs with the helper created in onCreate.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // dbh stays null if onCreate did not get as far as creating it, so the check keeps onStop
        // from throwing.
        if (dbh != null) {
            dbh.close();
        }
    }
    
    /**
     * The intent is final so the OK listener can capture it and start it once the dialog is
     * dismissed.
     */
    private void showAlertOpenBrowser(final Intent intent)
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(OwnershipMain.this);
		builder.setTitle( getString(R.string.connect_chevrolet_open_browser));
		// The button labels are literal English text rather than string resources, so they stay
		// the same in every language.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				startActivity(intent);
			}
		});
		// Cancel only closes the dialog; the intent is never started.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
    }
}
