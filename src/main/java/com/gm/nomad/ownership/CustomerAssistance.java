/*
 * Screen that shows a customer-assistance phone number as a dial button and, when location can be
 * found, centres a Google Maps view on the device. onCreate fills the views from the launching
 * intent. If the GPS check fails it only shows an alert. Otherwise it opens a cancellable progress
 * dialog, seeds the shared location field from cached fixes, starts a fixed 20-second background
 * wait, and registers this activity for live updates. onLocationChanged stores the first live fix
 * in that same field. When the wait ends, onPostExecute sets up the map from whatever the field
 * holds, or reports that no location was found.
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
 * Registers itself as the LocationListener, so location callbacks arrive on the main thread that
 * requested them, the same thread as the AsyncTask completion, and both can touch the location
 * field without locking.
 */
public class CustomerAssistance extends FragmentActivity implements LocationListener, View.OnKeyListener {

	Dialog dDisclaimer;
	LocationManager locationManagerQuick;
	Context mContext;
	/**
	 * Comes from the "PHNO" extra and serves as both the dial button label and the tel: URI.
	 */
	String strPhoneNumber;
	String strPhoneNumber1;
	/**
	 * Stays null when the GPS check fails, so every use of it checks for null first.
	 */
	private ProgressDialog myDialog = null;
	/**
	 * Latest known fix. getDeviceLocQuick and onLocationChanged write it, and setUpMap reads it
	 * when the wait ends.
	 */
	Location location = null;
	String contextLocationService = Context.LOCATION_SERVICE;
	String provider = LocationManager.GPS_PROVIDER;
	private LocationManager mLocationManager;
	private GoogleMap map;
	String sCurDeviceLocCountry = "";
	SharedPreferences sharedPrefSelCountry = null;
	/**
	 * Handle for the 20-second wait. Both the progress dialog's cancel and onDestroy use it to
	 * stop the wait.
	 */
	AsyncTask<Void, Void, Void> svcCall;
	private ImageView ivCustomerAssistHdrWLogo = null;
	private TextView tvCustomerAssistCurLocHdr = null;
	StringBuffer currLocDtl = new StringBuffer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// To debug delays in onCreate
		long start = System.currentTimeMillis();
		System.out.println("start : " + start);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_assist);

		mContext = this;
		sharedPrefSelCountry = getSharedPreferences("Country_Selected", MODE_PRIVATE);

		// The launching intent must carry extras; with none, getExtras returns null and the next
		// line throws.
		Bundle extras = getIntent().getExtras();
		strPhoneNumber = extras.getString("PHNO");
		String headerName = extras.getString("HName");

		TextView tvCustomerAssistEmailAddress = findViewById(R.id.tvCustomerAssistEmailAddress);
		tvCustomerAssistEmailAddress.setText(getString(R.string.email_gm_cac));

		TextView tvCustomerAssistHeader = findViewById(R.id.tvCustomerAssistHeader);
		tvCustomerAssistHeader.setText(headerName);

		TextView tvBtnDialCustomerAssist = findViewById(R.id.tvBtnCustomerAssist);
		tvBtnDialCustomerAssist.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_ROADSIDE_ASSIST));
		tvBtnDialCustomerAssist.setText(strPhoneNumber);
		tvBtnDialCustomerAssist.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		// Both resources must be decimal integer strings or parseInt throws. For the colour,
		// "-16777216" parses to 0xFF000000, opaque black.
		tvBtnDialCustomerAssist.setTextColor(Integer.parseInt(getString(R.string.lbl_type_color)));
		tvBtnDialCustomerAssist.setTextSize(Integer.parseInt(getString(R.string.lbl_roadside_assist_type_size)));
		tvBtnDialCustomerAssist.setGravity(Gravity.CENTER);
		tvBtnDialCustomerAssist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only pre-fills the dialer and the user still places the call, so no
				// call permission is needed.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strPhoneNumber));
				startActivity(dialIntent);
			}
		});

		tvCustomerAssistCurLocHdr = findViewById(R.id.tvCustomerAssistCurLocHdr);

		if (!GpsUtil.isGpsFunctioning(this)) {
			String sTitle = getString(R.string.unable_to_determine_loc);
			String sMsg = getString(R.string.park_remind_gps_prob_text);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(sTitle);
			// The alert cannot be dismissed by back or an outside touch, and the empty OK handler
			// just closes it.
			builder.setMessage(sMsg).setCancelable(false).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			builder.create().show();

		} else {
			// The last two flags make the dialog indeterminate and cancelable, so the back key
			// cancels it and fires the listener below.
			myDialog = ProgressDialog.show(CustomerAssistance.this, getString(R.string.progress_msg_working), getString(R.string.aquiring_location), true, true);
			myDialog.setInverseBackgroundForced(true);
			myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {

					// cancel(true) interrupts the sleeping thread. The sleep's catch prints the
					// interruption, and onPostExecute is then skipped, so neither the map nor the
					// error alert appears.
					if (svcCall != null) {
						AsyncTask.Status ss = svcCall.getStatus();
						if (ss == AsyncTask.Status.RUNNING) {
							svcCall.cancel(true);
						}
					}
				}
			});

			// Reads cached fixes first, so location can already be non-null when the wait ends
			// even if no live update arrives.
			getDeviceLocQuick();
			// Wait for a location fix in the background, then show the map
			showCurrentLocation();
			// Registered after the wait starts. A live fix arriving within the 20 seconds replaces
			// the cached one before onPostExecute reads it.
			getDeviceLoc();
		}

		ivCustomerAssistHdrWLogo = findViewById(R.id.ivCustomerAssistHdrWLogo);

		// Tapping the header logo closes this screen.
		ivCustomerAssistHdrWLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// To debug delays in onCreate
		long end = System.currentTimeMillis();
		// Elapsed milliseconds of onCreate; a start of 1000 and an end of 1250 print a diff of
		// 250.
		long diff = end - start;
		System.out.println("end : " + end + "\n diff : " + diff);
	}

	/**
	 * <p>
	 * Title: setUpMapIfNeeded
	 * </p>
	 * <p>
	 * Description: Obtains the map only once, so that getMap() is not called again once a map is held; getMap() may return null.
	 * </p>
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (map == null) {
			// If the map cannot be obtained, map stays null and no camera move or marker is made.
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.myMapView3)).getMap();
			// Check if we were successful in obtaining the map.
			if (map != null) {
				setUpMap();
			}
		}
	}

	/**
	 * <p>
	 * Title: setUpMap
	 * </p>
	 * <p>
	 * Description: This called when the map is freshly loaded.
	 * </p>
	 */
	private void setUpMap() {
		// turn off the zoom controls and show the current location
		map.getUiSettings().setZoomControlsEnabled(false);
		// Uses whatever fix the field holds when the wait ends. With a null fix, the map is shown
		// without moving the camera.
		updateWithNewLocation(location);
	}

	protected void getDeviceLocQuick() {

		String contextLocationServiceQuick = Context.LOCATION_SERVICE;
		locationManagerQuick = (LocationManager) getSystemService(contextLocationServiceQuick);
		String providerQuick = LocationManager.GPS_PROVIDER;
		location = locationManagerQuick.getLastKnownLocation(providerQuick);
		updateWithNewLocationQuick(location);
		location = locationManagerQuick.getLastKnownLocation(providerQuick);
		// Falls back to the network provider's cached fix only when the GPS provider has none.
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

	protected void getDeviceLoc() {

		contextLocationService = Context.LOCATION_SERVICE;
		mLocationManager = (LocationManager) getSystemService(contextLocationService);
		// Prefers the network provider when it is enabled, otherwise the GPS provider. Updates are
		// requested at most every 5000 ms and after at least 1 m of movement.
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, this);
		} else {
			mLocationManager.requestLocationUpdates(provider, 5000, 1, this);
		}
	}

	public void updateWithNewLocation(Location location) {
		double lng = 0;
		double lat = 0;
		try {
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();

				// The zoom comes from a string resource that must hold a plain integer; "15" gives
				// zoom level 15. A parse failure lands in the outer empty catch, so nothing is
				// drawn.
				int intMapZoom = new Integer((String) getText(R.string.roadside_assist_map_zoom));
				CameraPosition dealerPosition = new CameraPosition.Builder().target(new LatLng(lat, lng))
						// Sets the center of the map to this location
						.zoom(intMapZoom) // Sets the zoom
						.build(); // Creates a CameraPosition from the builder
				// Animates with no completion callback and drops a marker at the same point as the
				// camera target.
				map.animateCamera(CameraUpdateFactory.newCameraPosition(dealerPosition), null);
				map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromResource(Constants.MAP_GPS)));

			} else {

				Geocoder geocoder = new Geocoder(this, Locale.getDefault());
				try {
					List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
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
	public void onLocationChanged(Location loc) {
		try {
			location = loc;
			// Unregisters on the first non-null fix, so the field keeps that fix and no later
			// ones. mLocationManager is set in getDeviceLoc before updates are requested, so it is
			// non-null here.
			if (location != null)
				mLocationManager.removeUpdates(this);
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
		boolean intentPresent = true;
		// If the Menu Key is pressed
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent();

			// Return to the main Ownership screen, flagged as a reverse
			// navigation.
			intent.setClassName(this, Constants.OWNERSHIPMAIN_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("reverseIntent", true);
			startActivity(intent);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return intentPresent;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Returning false leaves each key event for other handlers.
		return false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// To debug onCreate timings
		long start = System.currentTimeMillis();
		System.out.println("start : " + start);
		super.onPostCreate(savedInstanceState);
		long end = System.currentTimeMillis();
		long diff = end - start;
		System.out.println("end : " + end + "\n diff : " + diff);
	}

	private void reverseGeoCoding() {

		Geocoder geoCoder = new Geocoder(mContext);
		List<Address> address = null;
		try {
			if (location != null) {
				// Asks for up to five matches but uses only the first.
				address = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);

				Address add = address.get(0);
				if (add != null) {

					// Builds, for example, feature "100", thoroughfare "Main St", locality
					// "Springfield", admin area "IL", postal code "62701", country "United States"
					// into "100 Main St,\nSpringfield,\nIL 62701, United States". Each null part
					// is skipped along with its separator.
					if (add.getFeatureName() != null) {
						currLocDtl.append(add.getFeatureName());
						currLocDtl.append(" ");
					}
					if (add.getThoroughfare() != null) {
						currLocDtl.append(add.getThoroughfare());
					}
					if (add.getLocality() != null) {
						currLocDtl.append(",\n");
						currLocDtl.append(add.getLocality());
					}
					if (add.getAdminArea() != null) {
						currLocDtl.append(",\n");
						currLocDtl.append(add.getAdminArea());
					}
					if (add.getPostalCode() != null) {
						currLocDtl.append(" ");
						currLocDtl.append(add.getPostalCode());
					}
					if (add.getCountryName() != null) {
						currLocDtl.append(", ");
						currLocDtl.append(add.getCountryName());
					}

					tvCustomerAssistCurLocHdr.setText(null);

					// bold black header above the address
					String curLocHdr = "<sup>" + "<big>" + "<b>" + "<font color='#000000'>" + getString(R.string.con_us_curr_loc) + "</font>"
							+ "</b>" + "</big>" + "</sup>";

					// Html.fromHtml turns the markup into styled text for a black, bold, enlarged,
					// superscript header. The plain address is then appended on the next line.
					tvCustomerAssistCurLocHdr.setText(Html.fromHtml(curLocHdr));
					tvCustomerAssistCurLocHdr.append("\n" + currLocDtl);
					System.out.println(currLocDtl);
				}
			}
		} catch (IOException e) {
			System.out.println("Exception : " + e.getMessage());
		}
	}

	/**
	 * 
	 * <p>
	 * Title: showCurrentLocation
	 * </p>
	 * <p>
	 * Description: Waits 20 seconds in the background, then sets up the map or reports that no location was found.
	 * </p>
	 */
	private void showCurrentLocation() {
		// Keeps the soft keyboard hidden while the map screen is up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		svcCall = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					// The wait is always the full 20000 ms, even when a fix arrives sooner.
					Thread.sleep(20000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// With no fix, the map is still set up, the dialog is closed, updates are stopped,
				// and an error alert replaces it. With a fix, setUpMap centres the camera and
				// places the marker.
				if (location == null) {
					setUpMapIfNeeded();
					if (myDialog != null)
						myDialog.dismiss();
					if (mLocationManager != null)
						mLocationManager.removeUpdates(CustomerAssistance.this);
					AlertDialog.Builder b = new AlertDialog.Builder(CustomerAssistance.this);
					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					};
					b.setPositiveButton(getString(R.string.button_ok), ocl);
					b.setTitle(getString(R.string.error));
					b.setMessage(getString(R.string.unable_to_determine_loc));
					b.create().show();

				} else {
					setUpMapIfNeeded();
					if (mLocationManager != null)
						mLocationManager.removeUpdates(CustomerAssistance.this);
					if (myDialog != null)
						myDialog.dismiss();
				}
			}
		};
		svcCall.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates when the screen leaves the foreground. Only onCreate registers
		// them, so they stay off after a resume.
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The 20 second wait ends with this screen, so its completion never runs on it.
		if (svcCall != null) {
			svcCall.cancel(true);
		}
	}
}
