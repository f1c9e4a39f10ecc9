/*
 * Shows on a Google map the dealers found by a location, zip or name search, taking its inputs
 * from the starting intent's latitude, longitude, searchType and inputValue extras. onCreate fills
 * hmParams with request parameters, shows a progress dialog and, when the network is connected,
 * starts a thread on this Runnable. run calls callService through LocateDealerService, stores the
 * dealers in vo, then posts to handler, which on the UI thread draws markers and fits the camera,
 * or shows a no-results alert. For zip searches a radius spinner rewrites maxCount and proximity
 * and reruns the search through progressAndRun. Tapping a marker's info window matches it back to
 * a DealerVO and opens LocateDealerDetails.
 */
package com.gm.nomad.ownership;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.db.DataBaseHelper;
import com.gm.nomad.ownership.exception.RestfulServiceException;
import com.gm.nomad.ownership.util.ConnectUtils;
import com.gm.nomad.ownership.util.LocateDealerService;
import com.gm.nomad.ownership.vo.DealerRadiusVO;
import com.gm.nomad.ownership.vo.DealerVO;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own background task through run and as the map's info-window click listener, set
 * in setUpMap.
 */
public class WhereAmI extends FragmentActivity implements Runnable,
		GoogleMap.OnInfoWindowClickListener  {

	private static final String CLASS_NAME = "WhereAmI";
	private static String METHOD_NAME = "";
	private Bundle extraBundle = null;
	private ProgressDialog myDialog = null;
	/**
	 * Request parameters handed to each new LocateDealerService; callService and
	 * radiusSelectedListener overwrite maxCount, proximity, searchType and searchType2 between
	 * searches, so a key keeps its last value until rewritten.
	 */
	protected HashMap<String, String> hmParams = new HashMap<String, String>();

	/**
	 * Dealers from the latest search: written on the worker thread and then read on the UI thread
	 * by handler, createPinLocations, addMarkersToMap and onInfoWindowClick.
	 */
	protected ArrayList<DealerVO> vo = new ArrayList<DealerVO>();
	protected Intent mapIntent = null;
	/**
	 * Held in microdegrees, so 42.5 degrees becomes 42500000.
	 */
	protected int currentLat = 0;
	protected int currentLon = 0;
	protected boolean bSrchByName = false;
	// Google Map
	private GoogleMap map;
	AlertDialog alert;
	protected Context context;
	/**
	 * Parallel to vo: entry i is the position of dealer i, which addMarkersToMap relies on.
	 */
	ArrayList<LatLng> alLatLngPoints = new ArrayList<LatLng>();
	MediaPlayer mp = null;
	TextView tvRadiusBtn = null;
	Spinner spLocDealerByRadius = null;
	String radiusSelected = "";
	/**
	 * Radius in the units of the spinner positions; radiusSelectedListener sets it to 25, 50, 75
	 * or 100 and saves it to shared preferences.
	 */
	Integer intDealerRadius = 25;
	SharedPreferences sharedPrefForDealerRadius = null;
	private DataBaseHelper dbh; 
	ArrayList<DealerRadiusVO> alDealerRadiusVO = null;
	ArrayList<String> alStrDealerRadius = null;
	private ImageView ivLocDlrResultHdrWLogo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		METHOD_NAME = "onCreate";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locate_dealer_result);
		context = this;
		hmParams.put("maxCount", getString(R.string.maxCount_10));
		try {
			// Get the Extra Data from the previous activity
			extraBundle = getIntent().getExtras();
			// Multiplies by 1E6 and truncates toward zero, e.g. -83.0458 gives -83045800.
			currentLat = Double.valueOf(
					(extraBundle.getDouble("latitude") * 1E6)).intValue();
			currentLon = Double.valueOf(
					(extraBundle.getDouble("longitude") * 1E6)).intValue();
			hmParams.put("proximity", getString(R.string.proximity));
			// A missing extras bundle or searchType throws here and falls into the catch below,
			// which shows the connection alert.
			String seacrchType = (String) extraBundle.get("searchType");
			if (seacrchType.equalsIgnoreCase(getResources().getString(
					R.string.locate_dlr_srchByZip))) {
				// callService reads searchType2 only in its zip branch, so only zip searches need
				// this placeholder, which differs from the radius marker searchType2ForAPR.
				hmParams.put("searchType2", " ");
				hmParams.put("proximity", getString(R.string.proximity));
				// set up the radius button that opens the radius spinner
				tvRadiusBtn =  findViewById(R.id.tvAPRFirstDealerRadius);
				tvRadiusBtn.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_SUBMIT));
				tvRadiusBtn.setText(getString(R.string.lbl_radius));
				tvRadiusBtn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				tvRadiusBtn.setTextColor(Integer.parseInt(getString(R.string.lbl_type_color)));
				tvRadiusBtn.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
				tvRadiusBtn.setGravity(Gravity.CENTER);
				tvRadiusBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						spLocDealerByRadius.performClick();						
					}
				});
				// Because radiusSelectedListener is attached only here, the setSelection(1) call
				// later in onCreate has no listener to start a search; returning true for
				// ACTION_UP consumes the end of the gesture.
				tvRadiusBtn.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean eventConsumed = true;
						if (event.getAction() == MotionEvent.ACTION_UP) {
							spLocDealerByRadius.setOnItemSelectedListener(radiusSelectedListener);
							spLocDealerByRadius.performClick();
						} else {
							eventConsumed = false;
						}
						return eventConsumed;
					}
				});
			}
			
			// The dialog is not cancelable, so it stays up until run dismisses it or the network
			// check below fails.
			myDialog = ProgressDialog.show(this, "",
					getString(R.string.locate_dealer_lbl), true, false);
			myDialog.setInverseBackgroundForced(true);
			myDialog.setIndeterminate(true);
			mapIntent = new Intent(this, LocateDealerDetails.class);

			// Without a network no thread starts, and the alert's OK button closes the activity.
			if (ConnectUtils.isNetworkConnected(context)) {
				// create the background task thread
				Thread thread = new Thread(this);
				thread.start();
			} else {
				myDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getString(R.string.conn_problem));
				builder.setMessage(getString(R.string.verify_conn_retry))
						.setCancelable(false)
						.setNegativeButton(getString(R.string.button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										alert.cancel();
										finish();
									}
								});
				alert = builder.create();
				alert.show();
			}
			
			// Played by handler when a search returns dealers.
			mp = MediaPlayer.create(getBaseContext(), R.raw.bubble5);
		} catch (Exception e) {
			myDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(R.string.conn_problem));
			builder.setMessage(getString(R.string.verify_conn_retry))
					.setCancelable(false)
					.setNegativeButton(getString(R.string.button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									alert.cancel();
									finish();
								}
							});
			alert = builder.create();
			alert.show();
		}	
		
		// Each DealerRadiusVO's getRadiusInKms value for en_US becomes one spinner entry, in the
		// order the database returns them.
		dbh = new DataBaseHelper(context);		
		alDealerRadiusVO = new ArrayList<DealerRadiusVO> ();
		alDealerRadiusVO = dbh.getDealerRadius("en_US");
		alStrDealerRadius = new ArrayList<String> ();
		String dealerRadius = "";
		for (DealerRadiusVO dealerRadiusVO : alDealerRadiusVO) {
			dealerRadius = dealerRadiusVO.getRadiusInKms();
			alStrDealerRadius.add(dealerRadius);	
			System.out.println("dealerradius: " + dealerRadius.toCharArray().toString());
		}

		spLocDealerByRadius = findViewById(R.id.spLocDealerByRadius01);

		ArrayAdapter<String> dealerRadiusArrayAdapter  = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item , alStrDealerRadius);
		dealerRadiusArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLocDealerByRadius.setAdapter(dealerRadiusArrayAdapter);
		// Preselects the second entry, which radiusSelectedListener treats as position 1, the 50
		// radius.
		spLocDealerByRadius.setSelection(1);
		
		ivLocDlrResultHdrWLogo = findViewById (R.id.ivLocDlrResultHdrWLogo);
		// The header logo returns to the main ownership screen, clearing activities above it and
		// passing reverseIntent.
		ivLocDlrResultHdrWLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(WhereAmI.this, Constants.OWNERSHIPMAIN_CLASS);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("reverseIntent", true);
				startActivity(intent);            
			}
		});
	}

	/**
	 * Reruns the search on a new thread after a radius change; without a network it only dismisses
	 * the dialog, with no alert.
	 */
	private void progressAndRun() {
		myDialog = ProgressDialog.show(this, "",
				getString(R.string.locate_dealer_lbl), true, false);
		myDialog.setInverseBackgroundForced(true);
		myDialog.setIndeterminate(true);
		if (ConnectUtils.isNetworkConnected(context)) {
			// create the background task thread
			Thread thread = new Thread(this);
			thread.start();
		} else {
			myDialog.dismiss();
		}
	}

	/**
	 * Builds the request for the searchType extra, which is re-read on every call, and returns the
	 * service's dealer list.
	 */
	private ArrayList<DealerVO> callService() throws RestfulServiceException {
		METHOD_NAME = "callService";
		hmParams.put("makeCode", getString(R.string.makeCode));
		hmParams.put("searchType", (String) extraBundle.get("searchType"));
		// Location searches send the raw coordinates; zip and name searches send inputValue as zip
		// or name.
		try {
			if (hmParams.get("searchType").equals(
					getString(R.string.locate_dlr_srchByLoc))) {
				hmParams.put("searchType",
						getString(R.string.locate_dlr_srchByLoc));
				hmParams.put("maxCount", getString(R.string.maxCount));
				hmParams.put("latitude",
						Double.toString(extraBundle.getDouble("latitude")));
				hmParams.put("longitude",
						Double.toString(extraBundle.getDouble("longitude")));
				LocateDealerService srv = new LocateDealerService(context,
						hmParams);
				Bundle extraSettings = new Bundle();
				vo = (ArrayList<DealerVO>) srv.callService(extraBundle,
						extraSettings);
			} else if (hmParams.get("searchType").equals(
					getString(R.string.locate_dlr_srchByZip))) {
				// A radius search keeps the result limit its radius set.
				if (!hmParams.get("searchType2").equalsIgnoreCase("searchType2ForAPR")) {
					hmParams.put("maxCount", getString(R.string.maxCount));
				}
				hmParams.put("searchType",
						getString(R.string.locate_dlr_srchByZip));
				hmParams.put("zip", extraBundle.getString("inputValue"));
				LocateDealerService ldr = new LocateDealerService(context,
						hmParams);
				if (hmParams.get("searchType2").equalsIgnoreCase(
						"searchType2ForAPR")) {
					// Clears the previous radius search's dealers before the new call replaces the
					// list; a search that found nothing left no list.
					if (vo != null) {
						vo.clear();
					}
					Bundle extraSettings = new Bundle();
					vo = (ArrayList<DealerVO>) ldr.callService(extraBundle,
							extraSettings);
				} else {
					Bundle extraSettings = new Bundle();
					vo = (ArrayList<DealerVO>) ldr.callService(extraBundle,
							extraSettings);
				}
			} else if (hmParams.get("searchType").equals(
					getString(R.string.locate_dlr_srchByName))) {
				hmParams.put("maxCount", getString(R.string.maxCount));
				hmParams.put("searchType",
						getString(R.string.locate_dlr_srchByName));
				hmParams.put("name", extraBundle.getString("inputValue"));
				LocateDealerService srv = new LocateDealerService(context,
						hmParams);
				Bundle extraSettings = new Bundle();
				vo = (ArrayList<DealerVO>) srv.callService(extraBundle,
						extraSettings);
				bSrchByName = true;
			}
			// vo is already null in the field when this throws, so backgroundThreadProcessing
			// leaves it null and handler shows the no-results alert; an empty list is returned
			// without an exception and ends in the same alert.
			if (vo == null) {
				throw new RestfulServiceException(
						"1",
						"No Data Found",
						"Error");
			}
		} catch (RestfulServiceException rse) {
			throw rse;
		}
		return vo;
	}

	// Once the background thread completes, send a message for processing.
	public void run() {
		// The Handler was created with the activity on the main thread, so the message is handled
		// there after vo is set.
		backgroundThreadProcessing();
		handler.sendEmptyMessage(0);
		myDialog.dismiss();
	}

	// This method will be called from the 'run' method and will take care of
	// all the background
	// processing using threads
	private void backgroundThreadProcessing() {
		try {
			// When callService throws, vo keeps the null the failed service call assigned.
			vo = callService();
		} catch (RestfulServiceException rse) {
			rse.printStackTrace();
		}
	}

	// This handler will receive control after the thread is done with the
	// processing and, therefore,
	// you can update only those UI elements over here
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Both a null and an empty list take the no-results branch, so the marker code always
			// has at least one dealer.
			if (vo != null && vo.size() != 0) {
				createPinLocations();
				addMarkersToMap();				
				if (map != null) {
					map.setInfoWindowAdapter(new CustomInfoWindowAdapter());
				}
				mp.start();
			} else {
				// No dealers found: just move to the searched location
				double latitude = extraBundle.getDouble("latitude");
				double longitude = extraBundle.getDouble("longitude");
				if (map != null) {
					// Centres the searched point at zoom level 10.
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							latitude, longitude), 10));
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getString(R.string.no_results_found))

						.setMessage(getString(R.string.change_srch_terms))
						.setCancelable(false)
						.setPositiveButton(
								getString(R.string.button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};

	/**
	 * Maps spinner position to radius, maxCount and proximity, e.g. position 2 gives proximity
	 * "75", the maxCount_20 value and a saved radius of "75"; a position above 3 keeps the
	 * previous values but still saves and reruns.
	 */
	AdapterView.OnItemSelectedListener radiusSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int position,
				long id) {
			if (0 == position) {	
				intDealerRadius = 25;
				hmParams.put("maxCount", getString(R.string.maxCount_15));
				hmParams.put("proximity", "25");
			} else if (1 == position) {
				intDealerRadius = 50;
				hmParams.put("maxCount", getString(R.string.maxCount));
				hmParams.put("proximity", "50");
			} else if (2 == position) {
				intDealerRadius = 75;
				hmParams.put("maxCount", getString(R.string.maxCount_20));
				hmParams.put("proximity", "75");
			} else if (3 == position) {
				intDealerRadius = 100;
				hmParams.put("maxCount", getString(R.string.maxCount_30));
				hmParams.put("proximity", "100");
			}
			radiusSelected = (String) spLocDealerByRadius
					.getItemAtPosition(position);
			// Stores the radius as a string under selectedDealerRadius in a private preferences
			// file named by a string resource.
			sharedPrefForDealerRadius = getSharedPreferences(
					getString(R.string.get_delaer_radius_4_proximity),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor_spinner = sharedPrefForDealerRadius.edit();
			prefsEditor_spinner.putString("selectedDealerRadius", String
					.valueOf(intDealerRadius));
			prefsEditor_spinner.commit();
			// Tells callService to keep the maxCount set above and to clear the old dealer list
			// before the new call.
			hmParams.put("searchType2", "searchType2ForAPR");
			progressAndRun();
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapter) {
			//Do nothing
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The map is looked up on each resume until it becomes available.
		setUpMapIfNeeded();
		// When ScheduleAService.dealerSelected is true, this activity closes as soon as it resumes.
		if (ScheduleAService.dealerSelected)
			finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		// Swaps the header background to the drawable of the new orientation.
		ImageView iv = findViewById (Constants.IV_LOC_DLR_RESULT_HDR_W_LOGO);
		iv.setBackgroundResource(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND : Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT);
	}

	/**
	 * Rebuilds alLatLngPoints in the same order as vo, replacing the list from any earlier search.
	 */
	private void createPinLocations() {
		METHOD_NAME = "createPinLocations";
		alLatLngPoints = new ArrayList<LatLng>();
		for (DealerVO bo : vo) {
			LatLng latLng = new LatLng(Double.valueOf(bo.getLatitude()),
					Double.valueOf(bo.getLongitude()));
			alLatLngPoints.add(latLng);
		}
	}

	private void setUpMapIfNeeded() {
		Log.d(CLASS_NAME, "setUpMapIfNeeded :: CALLED :: " + map);
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (map == null) {
			// getMap returns null while the map is not ready, in which case setup waits for a
			// later onResume.
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.myMapView1)).getMap();
			// Check if we were successful in obtaining the map.
			if (map != null) {
				setUpMap();
			}
		}
		Log.d(CLASS_NAME, "setUpMapIfNeeded :: MAP SETUP :: " + map);
	}

	private void setUpMap() {
		// Turns off zoom controls and routes info-window taps to onInfoWindowClick.
		map.getUiSettings().setZoomControlsEnabled(false);
		map.setOnInfoWindowClickListener(this);
	}

	private void addMarkersToMap() {
		Log.d(CLASS_NAME, "addMarkersToMap :: CALLED");
		if (map != null) {
			// Clears the previous search's markers so a radius rerun does not stack pins.
			map.clear();
			Log.d(CLASS_NAME, "addMarkersToMap :: inside setting markers");
			extraBundle = getIntent().getExtras();
			Double lat = extraBundle.getDouble("latitude");
			Double lon = extraBundle.getDouble("longitude");
			// Only location searches get a marker at the searched point, and it is left out of the
			// camera bounds.
			if (hmParams.get("searchType").equals(
					getString(R.string.locate_dlr_srchByLoc))) {
				map.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
						.icon(BitmapDescriptorFactory
								.fromResource(Constants.MAP_GPS)));
			}
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// Pairs dealer i with alLatLngPoints entry i for its marker and adds that point to the
			// bounds.
			for (int i = 0; i < vo.size(); i++) {
				DealerVO dealerVO = vo.get(i);
				map.addMarker(new MarkerOptions()
						.position(alLatLngPoints.get(i))
						.title(dealerVO.getDealerName())
						.snippet(dealerVO.getAddressLine1())
						.icon(BitmapDescriptorFactory
								.fromResource(Constants.MAP_MARKER)));
				builder.include(alLatLngPoints.get(i));
			}
			// Fits all dealer pins with 100 pixels of padding; LatLngBounds.Builder.build needs at
			// least one point, which handler guarantees.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
					builder.build(), 100);
			map.animateCamera(cu);
			Log.d(CLASS_NAME, "addMarkersToMap :: Animating camera");
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

		// Markers carry the dealer name as title and the first address line as snippet, so those
		// two values are used to find the dealer.
		String title = marker.getTitle();
		String subtitle = marker.getSnippet();
		int iterator = -1;
		for (DealerVO tmpVo : vo) {
			iterator++;
			// Addresses match after trimming both sides; names match case-insensitively against
			// the trimmed title.
			if (tmpVo.getAddressLine1().trim().equals(subtitle.trim())
					&& tmpVo.getDealerName().equalsIgnoreCase(title.trim())) {
				break;
			}
		}
		try {
			// The matched dealer is passed to LocateDealerDetails under objDealer; any failure
			// here is only printed.
			mapIntent.putExtra("objDealer", vo.get(iterator));
			startActivity(mapIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning null from getInfoWindow keeps the default window frame, while getInfoContents
	 * supplies the body, reusing the single view inflated in the constructor for every marker.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private final View contents;

		CustomInfoWindowAdapter() {
			contents = getLayoutInflater().inflate(
					R.layout.custom_info_contents, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			render(marker, contents);
			return contents;
		}

		/**
		 * Copies the marker's title and snippet into the title and snippet text views of the
		 * inflated layout.
		 */
		private void render(Marker marker, View view) {
			String title = marker.getTitle();
			TextView titleUi = view.findViewById(R.id.title);

			titleUi.setText(title);

			String snippet = marker.getSnippet();
			TextView snippetUi = view.findViewById(R.id.snippet);
			snippetUi.setText(snippet);
		}
	}
}
