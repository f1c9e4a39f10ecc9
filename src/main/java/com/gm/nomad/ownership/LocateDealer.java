package com.gm.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gm.gomobile.encryption.SimpleCipher;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.GpsUtil;
import com.gm.nomad.ownership.vo.DealerVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Dealer locator menu. The current-location entry runs a 15-second timer alongside two location
 * lookups, then opens WhereAmI with the coordinates. The other entries open postal-code search,
 * name search or the stored preferred dealer.
 */
public class LocateDealer extends Activity implements LocationListener, View.OnKeyListener {

	private ProgressDialog myDialog = null;
	private DealerVO preferredDealerVO = null;

	LocationManager locationManagerQuick;

	private Gson gson = new Gson();
	AsyncTask<Void,Void,Void> timeout;
    Context mContext = null;
	Location location = null;

	Spinner spLocDealerByRadius = null;
	 Integer intDealerRadius = 25;
	SharedPreferences sharedPrefForDealerRadius = null;
	private ImageView ivLocDlrHdrWLogo = null;

	public void onCreate(Bundle savedInstanceState) {
		/*  
		 * Called when the activity is first created. This is where we perform all static setup: 
		 * create views, bind data to lists, and so on. 
		 * This method is passed a Bundle object containing the activity's previous state, 
		 * if that state was captured.
		 */
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locate_dealer);

		mContext = this;

		TextView tvCurLoc = findViewById(R.id.locDlrBtnCurLoc);
		tvCurLoc.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_LOC_DLR_CUR_LOC));
		tvCurLoc.setText(getString(R.string.lbl_use_current_location));
		tvCurLoc.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
		tvCurLoc.setTextColor(Color.parseColor(getString(R.string.btn_text_color)));
		tvCurLoc.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		tvCurLoc.setGravity(Gravity.CENTER);
		tvCurLoc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without working GPS, the only button on the non-cancelable alert closes this
				// screen.
				if(!GpsUtil.isGpsFunctioning(mContext)) {
					//cancel the progress dialog bar before displaying the alert.
					if(myDialog != null ) 
						myDialog.dismiss();
					String sTitle = getString(R.string.park_remind_gps_prob_title);
					String sMsg = getString(R.string.park_remind_gps_prob_text);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(sTitle);
					builder.setMessage(sMsg).setCancelable( false )
					.setPositiveButton(getString(R.string.button_ok),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else {
				
					// The last argument makes the dialog non-cancelable, so it stays up until
					// displMap or the error path dismisses it.
					myDialog = ProgressDialog.show(LocateDealer.this, getString(R.string.progress_msg_working), getString(R.string.aquiring_location), true, false);
					myDialog.setInverseBackgroundForced(true);
					myDialog.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface _dialog) {
									// Stop the location timeout if it is still running
									AsyncTask.Status ss = timeout.getStatus();
									if(ss == AsyncTask.Status.RUNNING){
										timeout.cancel(true);
									}
								}

							});
					// Gives the location lookup 15 seconds before showing the result
					timeout = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								// 15 * 1000 = 15000 ms. cancel(true) interrupts this sleep.
								Thread.sleep(15 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}
						
						// This runs on the UI thread after the 15 s sleep, and not at all if the
						// task was cancelled. Stopping updates first keeps a late fix from
						// changing location after the decision. It relies on getDeviceLoc having
						// assigned mLocationManager, which happens right after execute.
						@Override
						protected void onPostExecute(Void result){
							mLocationManager.removeUpdates(LocateDealer.this);
							if(location == null ){
								myDialog.dismiss();
								AlertDialog.Builder b = new AlertDialog.Builder( 
										LocateDealer.this);

								DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int which)
									{
									}
								};

								b.setPositiveButton(getString(R.string.button_ok), ocl);
								
								b.setTitle(getString(R.string.error));
								b.setMessage(getString(R.string.unable_to_determine_loc));
								b.create().show();
							}
							else{
								displMap();
								}

						}

					};
					// Order matters. The timer starts first, then the quick lookup seeds location
					// from last-known fixes, then getDeviceLoc registers for live updates. All of
					// them write the same location field, so the last write before the timer ends
					// wins.
					timeout.execute();
					getDeviceLocQuick();
					getDeviceLoc();
				}
			}
		});


		TextView tvByCity = findViewById(R.id.locDlrBtnByCityName);
		tvByCity.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_LOC_DLR_CUR_LOC));
		tvByCity.setText(getString(R.string.lbl_search_by_postal_code));
		tvByCity.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
		tvByCity.setTextColor(Color.parseColor(getString(R.string.btn_text_color)));
		tvByCity.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		tvByCity.setGravity(Gravity.CENTER);
		tvByCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(LocateDealer.this, LocateDealerInput.class);
				// Both search entries open the same LocateDealerInput screen and differ only in
				// this searchType extra.
				myIntent.putExtra("searchType", getString(R.string.locate_dlr_srchByZip));
				startActivity(myIntent);
			}
		});


		TextView tvByName = findViewById(R.id.locDlrBtnByDlrName);
		tvByName.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_LOC_DLR_BY_NAME));
		tvByName.setText(getString(R.string.lbl_search_by_dealer_name));
		tvByName.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
		tvByName.setTextColor(Color.parseColor(getString(R.string.btn_text_color)));
		tvByName.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		tvByName.setGravity(Gravity.CENTER);
		tvByName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvByName.getTag();
				Intent myIntent = new Intent(LocateDealer.this, LocateDealerInput.class);
				myIntent.putExtra("searchType", getString(R.string.locate_dlr_srchByName));
				startActivity(myIntent);
			}
		});

		TextView tvMyPrefDealer = findViewById(R.id.locDlrBtnMyPrefDlr);
		tvMyPrefDealer.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_LOC_MY_PREF_DLR));
		tvMyPrefDealer.setText(getString(R.string.lbl_my_preferred_dealer));
		tvMyPrefDealer.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
		tvMyPrefDealer.setTextColor(Color.parseColor(getString(R.string.btn_text_color)));
		tvMyPrefDealer.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		tvMyPrefDealer.setGravity(Gravity.CENTER);
		tvMyPrefDealer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The preference is re-read on every tap, so a dealer saved after this screen
				// opened is still found.
				if(readPrefDealer() == null)
					displayAlertDialog();
				else {
					Intent myIntent = new Intent(LocateDealer.this, LocateDealerDetails.class);
					// DealerVO travels as an intent extra, so it must stay Serializable or
					// Parcelable.
					myIntent.putExtra("objDealer", preferredDealerVO);
					startActivity(myIntent);
				}
			}
		});

		ivLocDlrHdrWLogo = findViewById(R.id.ivLocDlrHdrWLogo);
		ivLocDlrHdrWLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
    /**
     * Precondition: location is non-null and myDialog is showing. The only caller checks location
     * first.
     */
    private void displMap(){
    	Intent myIntent;
		
			myIntent = new Intent(this, WhereAmI.class);
			myIntent.putExtra("searchType", getString(R.string.locate_dlr_srchByLoc));
		
		myIntent.putExtra("longitude", location.getLongitude());
		myIntent.putExtra("latitude", location.getLatitude());
		myDialog.dismiss();
		startActivity(myIntent);

    }

	private void displayAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.default_dlr_not_specified))
		.setCancelable( false )
		.setNegativeButton( getString(R.string.button_ok),
				new DialogInterface.OnClickListener() 
		{
			public void onClick( final DialogInterface dialog, final int id )
			{
				dialog.cancel();
			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	//Read and decrypt the preferred dealer from the shared preferences.
	private DealerVO readPrefDealer() {
		String app_pref_name = (String)getText(R.string.profile_dealer_name);
		SharedPreferences myPrefs = getSharedPreferences(app_pref_name, MODE_PRIVATE); 
		myPrefs.getString("firstName", getString(R.string.not_set));
		String jsonFromPref = myPrefs.getString("defaultDealer", null);
		preferredDealerVO = null;
		if(jsonFromPref != null) {
			try {
				// The stored JSON is encrypted and is decrypted with the app cipher before Gson
				// parses it.
				preferredDealerVO = gson.fromJson(OwnershipCoreAppNew.getInstance(this).aesCiph.decrypt(jsonFromPref), DealerVO.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (SimpleCipher.EncryptionException e) {
				e.printStackTrace();
			}
		}
		// This returns the field as read now: null with no stored value, or when decrypting or
		// parsing fails.
		return preferredDealerVO;
	}
	
	/**
	 * Seeds location with the last-known GPS fix and falls back to the network provider's
	 * last-known fix. location stays null if neither provider has one.
	 */
	protected void getDeviceLocQuick() {
		// Get a reference to the LocationManager object.
		locationManagerQuick = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		//get the last known location from the gps provider.
		String provider = LocationManager.GPS_PROVIDER;
		location = locationManagerQuick.getLastKnownLocation(provider);
		String locationProvider = LocationManager.GPS_PROVIDER;
		updateWithNewLocationQuick(location);
		//the location listener has to be added to make sure location data gets updated when precision of the gps data changes.

		locationManagerQuick.requestLocationUpdates(locationProvider, 0, 0, this);
		location = locationManagerQuick.getLastKnownLocation(provider);

		//if the gps could not get a location because of whatever reason,set it from network.
		if(location == null) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
			location = locationManagerQuick.getLastKnownLocation(locationProvider);
			updateWithNewLocationQuick(location);
		}
		locationManagerQuick.removeUpdates(this);	

	}
	private void updateWithNewLocationQuick(Location argLocation) {
		location = argLocation;
	}
	private LocationManager mLocationManager;
	/**
	 * The best enabled provider with fine accuracy and low power supplies an immediate last-known
	 * fix when it has one; otherwise the quick lookup's fix stays. Live updates then come from the
	 * network provider when it is enabled, otherwise from GPS, at most every 10000 ms or 10 m. Any
	 * exception is swallowed. No updates are registered in that case, and the timer decides from
	 * whatever location already holds.
	 */
	protected void getDeviceLoc() {

		try {
			mLocationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);


			String mprovider = mLocationManager.getBestProvider(criteria, true); 
			Location lastKnown = mLocationManager.getLastKnownLocation(mprovider);
			if(lastKnown != null)
				location = lastKnown;

			if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, this);

			else
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);

		} catch(Exception e) {
		}
	}
	@Override
	public void onLocationChanged(Location loc) {
		// One fix is enough. The listener unregisters after the first update, so later fixes never
		// replace it.
		location = loc;
		if(mLocationManager != null)
			mLocationManager.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;
		// Only the menu key is consumed here. Every other key falls through to default handling,
		// so back still closes the screen.
		if (keyCode == KeyEvent.KEYCODE_MENU){

			Intent intent = new Intent();
			// When you specify a Class Name then you must specify the Class Name with an absolute path from the Manifest file.
			// For example, com.my.domain.ClassName, not just ClassName.
			intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// declare the Boolean value that you want to pass with unique key
			intent.putExtra("reverseIntent", true);
			startActivity(intent);
		}
		else
			isConsumed = super.onKeyDown(keyCode, event);

		return isConsumed;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Do not handle any of these events
		// in this view.
		return false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);   //	Regardless of how you handle configuration changes, always call the super implement.
		//set the header background of the new orientation from constants.
		ImageView iv;

		iv = findViewById(Constants.IV_LOC_DLR_HDR_W_LOGO);
		iv.setBackgroundResource(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND : Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Checked on every return to the foreground, not only on first start.
		if(ScheduleAService.dealerSelected){
			finish();

		}

	}
	
	@Override
	protected void onPause() {

		super.onPause();
		// Stops live updates while the screen is hidden. The timer keeps running, and its own
		// removeUpdates call is harmless when repeated.
		if(mLocationManager != null)
			mLocationManager.removeUpdates(this);

	}

}
