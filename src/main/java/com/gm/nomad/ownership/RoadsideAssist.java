/*
 * Shows two roadside-assistance phone numbers, passed in the launching intent, as buttons that
 * open the dialer, and when GPS works tries to locate the device, show its address and centre a
 * map on it. onCreate stores the last known fix in the shared location field, reverse-geocodes it
 * at once into the header text, starts a 20-second background wait and registers for live updates.
 * onLocationChanged replaces location and stops updates after the first fix. When the wait
 * completes it dismisses the progress dialog and either draws the map from location or, if no fix
 * came, shows an error. onPause stops updates and onDestroy cancels the wait.
 */
package com.gm.nomad.ownership;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.GpsUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The activity itself is the LocationListener passed to every requestLocationUpdates and
 * removeUpdates call, so one removeUpdates(this) stops whichever provider was requested.
 */
public class RoadsideAssist extends FragmentActivity implements LocationListener, OnKeyListener {
	/**
	 * Null until setUpMapIfNeeded gets it from the fragment; updateWithNewLocation uses it only
	 * after that.
	 */
	private GoogleMap map;
	private ProgressDialog myDialog = null;
	private LocationManager mLocationManager;
	/**
	 * Best fix so far, written by getDeviceLocQuick and onLocationChanged and read by
	 * reverseGeoCoding and by the wait task's completion, which picks the map or the error dialog
	 * from it.
	 */
	Location location = null;
	Dialog dDisclaimer;
	Context mContext;
	/**
	 * Kept so the progress dialog's cancel listener and onDestroy can cancel the wait.
	 */
	AsyncTask<Void, Void, Void> svcCall;
	String contextLocationService = Context.LOCATION_SERVICE;
	String provider = LocationManager.GPS_PROVIDER;
	String strPhoneNumber;
	String strPhoneNumber1;
	LocationManager locationManagerQuick;
	String sCurDeviceLocCountry = "";
	SharedPreferences sharedPrefSelCountry = null;
	private ImageView ivRoadsideAssistHdrWLogo = null;
	private TextView tvRoadsideAssistCurLocHdr = null;
	/**
	 * reverseGeoCoding only appends to this buffer and never clears it.
	 */
	StringBuffer currLocDtl = new StringBuffer();

	public void onCreate(Bundle savedInstanceState) {
		// Start, end and elapsed milliseconds for onCreate are printed to standard output.
		long start =  System.currentTimeMillis();
		System.out.println("start : "+start);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadside_assist);
		mContext = this;
		sharedPrefSelCountry = getSharedPreferences("Country_Selected",
				MODE_PRIVATE);
		// The launching intent must carry an extras bundle with PHNO, PHNO1 and HName; with no
		// extras, getExtras() returns null and this line throws.
		strPhoneNumber = this.getIntent().getExtras().getString("PHNO");
		strPhoneNumber1 = this.getIntent().getExtras().getString("PHNO1");
		String headerName = this.getIntent().getExtras().getString("HName");
		TextView tvRoadsideAssistHeader = findViewById(R.id.tvRoadsideAssistHeader);
		tvRoadsideAssistHeader.setText(headerName);
		TextView tvBtnDialRoadsideAssist = findViewById(R.id.tvBtnRoadsideAssist);
		tvBtnDialRoadsideAssist.setBackgroundDrawable(getResources()
				.getDrawable(Constants.BTN_ROADSIDE_ASSIST));
		tvBtnDialRoadsideAssist.setText(strPhoneNumber);
		tvBtnDialRoadsideAssist.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		// Colour and size are string resources parsed as decimal ints, so a non-numeric value
		// throws NumberFormatException and stops onCreate.
		tvBtnDialRoadsideAssist.setTextColor(Integer.parseInt(getString(R.string.lbl_type_color)));
		tvBtnDialRoadsideAssist.setTextSize(Integer.parseInt(getString(R.string.lbl_roadside_assist_type_size)));
		tvBtnDialRoadsideAssist.setGravity(Gravity.CENTER);
		tvBtnDialRoadsideAssist.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent dialIntent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + strPhoneNumber));
						startActivity(dialIntent);
					}
		});
		TextView tvBtnDialRoadsideAssist1 = findViewById(R.id.tvBtnRoadsideAssist1);
		tvBtnDialRoadsideAssist1.setBackgroundDrawable(getResources()
				.getDrawable(Constants.BTN_ROADSIDE_ASSIST));
		tvBtnDialRoadsideAssist1.setText(strPhoneNumber1);
		tvBtnDialRoadsideAssist1.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		tvBtnDialRoadsideAssist1.setTextColor(Integer.parseInt(getString(R.string.lbl_type_color)));
		tvBtnDialRoadsideAssist1.setTextSize(Integer.parseInt(getString(R.string.lbl_roadside_assist_type_size)));
		tvBtnDialRoadsideAssist1.setGravity(Gravity.CENTER);
		tvBtnDialRoadsideAssist1.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						Intent dialIntent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + strPhoneNumber1));
						startActivity(dialIntent);
					}
				});
		tvRoadsideAssistCurLocHdr = findViewById(R.id.tvRoadsideAssistCurLocHdr);
		// Without working GPS the screen only offers the dial buttons: no lookup, progress dialog
		// or wait task starts, so svcCall and mLocationManager stay null.
		if (!GpsUtil.isGpsFunctioning(RoadsideAssist.this)) {
			String sTitle = getString(R.string.unable_to_determine_loc);
			String sMsg = getString(R.string.park_remind_gps_prob_text);
			AlertDialog.Builder builder = new AlertDialog.Builder(RoadsideAssist.this);
			builder.setTitle(sTitle);
			builder.setMessage(sMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.button_ok),
							new DialogInterface.OnClickListener() {
								// OK only closes the dialog.
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// The last true makes the dialog cancelable; cancelling it cancels a running wait
			// task, so its completion, which builds the map, does not run.
			myDialog = ProgressDialog.show(RoadsideAssist.this,
					getString(R.string.progress_msg_working),
					getString(R.string.aquiring_location), true, true);
			myDialog.setInverseBackgroundForced(true);
			myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (svcCall != null) {
						AsyncTask.Status ss = svcCall.getStatus();
						if (ss == AsyncTask.Status.RUNNING) {
							svcCall.cancel(true);
						}
					}
				}
			});
			// Order matters: the quick fix must be in location before showCurrentLocation
			// reverse-geocodes it, and the live updates requested afterwards can only replace it
			// later.
			this.getDeviceLocQuick();
			showCurrentLocation ();	
			getDeviceLoc();
		}
		ivRoadsideAssistHdrWLogo = findViewById(R.id.ivRoadsideAssistHdrWLogo);
		ivRoadsideAssistHdrWLogo.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		long end =  System.currentTimeMillis();
		long diff = end-start;
		System.out.println("end : "+end+"\n diff : "+diff);
	}

	/**
	 * The map is fetched once and cached; getMap() can return null when the map is not ready, and
	 * then nothing is drawn.
	 */
	private void setUpMapIfNeeded() {
		
		if (map == null) {
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.myMapView2)).getMap();
			if (map != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		map.getUiSettings().setZoomControlsEnabled(false);
		// Draws whatever fix location holds when the wait completes.
		updateWithNewLocation(location);
	}

	/**
	 * Takes the GPS provider's last known fix, falling back to the network provider's when GPS has
	 * none; both can be null, leaving location null.
	 */
	protected void getDeviceLocQuick() {
		String contextQuick = Context.LOCATION_SERVICE;
		locationManagerQuick = (LocationManager) getSystemService(contextQuick);
		String providerQuick = LocationManager.GPS_PROVIDER;
		location = locationManagerQuick.getLastKnownLocation(providerQuick);
		updateWithNewLocationQuick(location);
		location = locationManagerQuick.getLastKnownLocation(providerQuick);
		if (location == null) {
			providerQuick = LocationManager.NETWORK_PROVIDER;
			location = locationManagerQuick.getLastKnownLocation(providerQuick);
			updateWithNewLocationQuick(location);
		}
		locationManagerQuick.removeUpdates(this);
	}
	private void updateWithNewLocationQuick(Location argLocation) {
	    location = argLocation;
	}

	/**
	 * Prefers the network provider when enabled, otherwise the GPS provider in provider; fixes
	 * arrive at most every 5000 ms and after at least 1 metre of movement, delivered to
	 * onLocationChanged.
	 */
	protected void getDeviceLoc() {
		contextLocationService = Context.LOCATION_SERVICE;
		mLocationManager = (LocationManager) getSystemService(contextLocationService);
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
		    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
		        5000L, 1, this);
		} else {
		    mLocationManager.requestLocationUpdates(provider, 5000L, 1,
			        this);			
		}

	}

	/**
	 * With a fix, animates the camera there at the zoom read from a string resource and adds the
	 * GPS marker; any exception, such as a non-numeric zoom string, is swallowed and the map is
	 * left as it was.
	 */
	public void updateWithNewLocation(Location location) {
		double lat = 0.0;
		double lng = 0.0;
		try {
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
				int intMapZoom = (new Integer((String)getText(R.string.roadside_assist_map_zoom))).intValue();
				CameraPosition dealerPosition = new CameraPosition.Builder()
						.target(new LatLng(lat, lng)).zoom(intMapZoom).build();
				map.animateCamera(CameraUpdateFactory
						.newCameraPosition(dealerPosition), null);
				map.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
						.icon(BitmapDescriptorFactory.fromResource(Constants.MAP_GPS)));
			} else {
				Geocoder geocoder = new Geocoder(this, Locale.getDefault());
				try {
					List<Address> addresses = geocoder.getFromLocation(lat,
							lng, 1);
					StringBuilder sb = new StringBuilder();
					if (addresses.size() > 0) {
						Address address = addresses.get(0);

						for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
							sb.append(address.getAddressLine(i)).append("\n");
							sb.append(address.getPostalCode()).append("\n");
							sb.append(address.getCountryName());
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mLocationManager is only set when getDeviceLoc ran, and updates are not requested again
		// when the screen resumes.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The 20 second wait ends with this screen, so its completion never runs on it.
		if (svcCall != null) {
			svcCall.cancel(true);
		}
	}

	@Override
	public void onLocationChanged(Location loc) {
		try {
			// After the first non-null fix updates stop, so the wait task's completion sees that
			// one live fix; mLocationManager is assigned before updates are requested, so it is
			// set here.
			location = loc;
			if (location != null) {
				mLocationManager.removeUpdates(this);
			}
		} catch (Exception e) {

		}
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
		boolean result = true;
		// The menu key is consumed and brings the class named by Constants.OWNERSHIPMAIN_CLASS to
		// the top, clearing activities above an existing instance; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent();
			intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("reverseIntent", true);
			startActivity(intent);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Returning false reports every key as unhandled.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Times only the superclass call and prints it to standard output.
		long start =  System.currentTimeMillis();
		System.out.println("start : "+start);
		super.onPostCreate(savedInstanceState);
		long end =  System.currentTimeMillis();
		long diff = end-start;
		System.out.println("end : "+end+"\n diff : "+diff);
	}

	/**
	 * Uses the first of up to five results and skips null parts with their separators; for feature
	 * 12, thoroughfare Main St, locality Springfield, admin IL, postal 62701 and country US the
	 * text is "12 Main St,\nSpringfield,\nIL 62701, US". An IOException, for example with no
	 * network, leaves the header untouched.
	 */
	private void reverseGeoCoding(){
		Geocoder geoCoder = new Geocoder(mContext);
		try{
			if(location!= null){
				Address add = null;
				List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
				if (addresses != null && !addresses.isEmpty()) {
					add = addresses.get(0);
				}
				if (add != null) {
					if (add.getFeatureName()!= null) {
						currLocDtl.append(add.getFeatureName());
						currLocDtl.append(" ");
					}
					if (add.getThoroughfare()!= null) {
						currLocDtl.append(add.getThoroughfare());
					}
					if (add.getLocality()!= null) {
						currLocDtl.append(",\n");
						currLocDtl.append(add.getLocality());
					}
					if (add.getAdminArea()!= null) {
						currLocDtl.append(",\n");
						currLocDtl.append(add.getAdminArea());
					}
					if (add.getPostalCode()!= null) {
						currLocDtl.append(" ");
						currLocDtl.append(add.getPostalCode());
					}
					if (add.getCountryName()!= null) {
						currLocDtl.append(", ");
						currLocDtl.append(add.getCountryName());
					}
					// The header is cleared, set to the label as bold black superscript HTML, and
					// the address appended after a newline, so label and address share one
					// TextView.
					tvRoadsideAssistCurLocHdr.setText(null);
					String curLocHdr = "<sup><big><b><font color='#000000'>"+getString(R.string.con_us_curr_loc)+"</font></b></big></sup>";
					tvRoadsideAssistCurLocHdr.setText(Html.fromHtml(curLocHdr));
					tvRoadsideAssistCurLocHdr.append("\n"+currLocDtl);
					System.out.println(currLocDtl);
				}
			}
		}catch(IOException ex){
			System.out.println("Exception : "+ex.getMessage());
		}
	}
	
	/**
	 * Hides the soft keyboard, fills the address from the quick fix at once, then starts a fixed
	 * 20-second wait; the map and the dismissal of the progress dialog always wait for it, however
	 * early a live fix arrives.
	 */
	private void showCurrentLocation () {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		reverseGeoCoding();
		svcCall = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Sleeps on a background thread; cancel(true) interrupts the sleep, the
					// exception is printed and the task ends early.
					Thread.sleep(20000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Still null means neither last-known fix nor live update arrived within the wait;
				// the map is set up without a marker before the error dialog shows.
				if (location == null) {
					setUpMapIfNeeded();
					if (myDialog != null) {
						myDialog.dismiss();
					}
					if (mLocationManager != null) {
						mLocationManager.removeUpdates(RoadsideAssist.this);
					}
					AlertDialog.Builder b = new AlertDialog.Builder(RoadsideAssist.this);
					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					};
					b.setPositiveButton(getString(R.string.button_ok), ocl);
					b.setTitle(getString(R.string.error));
					b.setMessage(getString(R.string.unable_to_determine_loc));
					b.create().show();
				} else {
					// Updates are stopped here too, because onLocationChanged stops them only
					// after a live fix; a quick last-known fix alone leaves them running.
					setUpMapIfNeeded();
					if (mLocationManager != null) {
						mLocationManager.removeUpdates(RoadsideAssist.this);
					}
					if (myDialog != null) {
						myDialog.dismiss();
					}
				}
			}
		};
		svcCall.execute();
	}
}
