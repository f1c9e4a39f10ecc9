/*
 * Runs the parking reminder screen. On first entry it locates the device, shows it on a map, and
 * lets the user set a meter countdown, a reminder lead time, a note and up to two photos; it then
 * saves these to private shared preferences and schedules an alarm broadcast. Location comes first
 * from a last-known fix, then from live updates, while a ten-second background task gives up and
 * reports failure if no fix arrives. The presence of the save_time preference key separates the
 * two modes: with it, the done button becomes Clear, a one-second countdown restarts from the
 * stored expiry, and the get-direction button appears. Photos are stored as park1.jpg and
 * park2.jpg in external storage, and the photo1or2 field records which slot a camera result
 * belongs to. Clearing deletes the preferences and photos and cancels the alarm through a matching
 * PendingIntent.
 */
package com.gm.nomad.ownership;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.GpsUtil;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ParkingRemind extends FragmentActivity  implements LocationListener, OnKeyListener {
	
	/**
	 * Not assigned anywhere in this class, so it stays 0. It is the request code for both the
	 * PendingIntent that sets the alarm and the one that cancels it, and the two must match for
	 * the cancel to find the alarm.
	 */
	static private int SIMPLE_NOTFICATION_ID;
	
	/**
	 * Static so that the static deletePref can reach preferences. It is set at the start of
	 * onCreate and is also used by listeners and by the direction lookup.
	 */
	static Context mContext = null;
	
	private LocationManager mLocationManager;
	protected Intent mapIntent = null;
	
	private TextView tvAlarmTime = null;
	private TextView tvRemindTime = null;
	private EditText  etNote = null;
	private TextView tvTimer = null;
	/**
	 * Milliseconds left on the meter in the restored mode. Each timer tick lowers it by 1000.
	 */
	private long lTics = 0;
	private long lExpireTime = 0;
	/**
	 * Formats a duration in milliseconds as a clock time. With the GMT+0 zone set in onCreate,
	 * 5,400,000 ms prints as 01:30:00 whatever the device's local offset.
	 */
	private SimpleDateFormat timerParkingMeterFormat = new SimpleDateFormat("HH':'mm':'ss");
	
	private Timer myTimer;
	private ProgressDialog myDialog = null;
	private GoogleMap map;
	private Location location = null;
	/**
	 * The give-up task started by setDealay. onLocationChanged cancels it once a real fix arrives,
	 * so its onPostExecute does not run.
	 */
	private AsyncTask<Void, Void, Void> timeout;
	
	private String sNotes = "";
	TextView tvDoneClear = null;
	AlertDialog alertNoSave = null;
	AlertDialog alertMissingVals = null;
	TextView tvParkRemindPhoto1 = null;
	TextView tvParkRemindPhoto2 = null;
	
	ImageView ivAddPhoto1 = null;
	ImageView ivAddPhoto2 = null;
	
	private ImageView ivParkRemindHdrWLogo = null;
    private TextView tvParkingRemindGetDirection = null;

	/**
	 * Filled from saved preferences in restored mode and emptied on Clear. onClickGetDirection and
	 * updateWithNewLocation read the preferences into locals of the same name instead of using
	 * these fields.
	 */
	private String parkedLongitude = "";
	private String parkedLatitude = "";
	/**
	 * Coordinates of the latest device fix as decimal strings. They start empty, and
	 * saveParkingReminder stores them as the car position.
	 */
	private String car_latitude = "";
	private String car_longitude = "";
	
	/**
	 * Static, so the player created by an earlier instance is released before a new one replaces
	 * it. Only its data source is set here.
	 */
	private static MediaPlayer mMediaPlayer;
	private static final int IMAGE_CAPTURE = 0;
	/**
	 * The camera request code. The meter picker also uses the literal 1, so onActivityResult
	 * separates the two by result code: RESULT_OK for the camera and 2 for the picker.
	 */
	private static final int SHOW_SUBACTIVITY = 1;
	private Uri imageUri;
	/**
	 * Which photo slot (1 or 2) the pending camera capture or thumbnail save targets. addPhoto1
	 * and addPhoto2 set it before launching the camera.
	 */
	private int photo1or2 = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		long start = System.currentTimeMillis();
		System.out.println("start : " + start);

		super.onCreate(savedInstanceState);
		
		// ringtone setup
		mContext = this;
		
		// Any failure to get the default ringtone or set it as a data source is swallowed, leaving
		// the player without a source.
		try{
			Uri alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		
			if (mMediaPlayer != null)
				mMediaPlayer.release();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, alert);
		}catch(Exception e){
		}
		// Must be set before the countdown first formats a value, or the local zone offset would
		// shift the displayed hours.
		timerParkingMeterFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		
		Drawable drawable = getResources().getDrawable(Constants.MAP_MARKER);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		
		// setContentView must come before setUpMapIfNeeded and the findViewById calls, since they
		// look up views and the map fragment in this layout.
		setContentView(R.layout.parking_reminder);
		// Loading map
		setUpMapIfNeeded();
		
		
		tvDoneClear = findViewById(R.id.tvParkingRemindDone);
		tvDoneClear.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_DONE));
		tvDoneClear.setText(getString(R.string.lbl_done));
		tvDoneClear.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		tvDoneClear.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color)));
		tvDoneClear.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		tvDoneClear.setGravity(Gravity.CENTER);
		
		tvParkRemindPhoto1 = findViewById(R.id.tvParkRemindPhoto1);
		tvParkRemindPhoto2 = findViewById(R.id.tvParkRemindPhoto2);
		
		// Both photo placeholders check that external storage is mounted first, because the photos
		// are read from and written to files there.
		tvParkRemindPhoto1.setOnClickListener  (new OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean isSDCardAvailable = isSdCardReady();
				if (isSDCardAvailable == false){
					Toast tst = Toast.makeText(mContext, getString(R.string.sd_card_unavailable), 2500);
					tst.show();
				}else {
					addPhoto1();
				}
			}
		});
		
		tvParkRemindPhoto2.setOnClickListener  (new OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean isSDCardAvailable = isSdCardReady();
				if (isSDCardAvailable == false){
					Toast tst = Toast.makeText(mContext, getString(R.string.sd_card_unavailable), 2500);
					tst.show();
				}else {
					addPhoto2();
				}
			}
		});
		
		boolean isGpsEnabled = GpsUtil.isGpsFunctioning(this);
		// Without working GPS the screen cannot record a car position. A non-cancelable dialog
		// offers only OK, which closes the activity, and the rest of the setup inside the else
		// branch is skipped.
		if ( isGpsEnabled == false){
			if (myDialog != null){myDialog.dismiss();}
			
			String sTitle = getString(R.string.unable_to_determine_loc);
			String sMsg = getString(R.string.park_remind_gps_prob_text);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(sTitle);
			
			builder.setMessage(sMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			
			
		}else{

		// A spinner is shown while a location is acquired. It is dismissed by the first fix in
		// onLocationChanged or by the timeout task after ten seconds.
		myDialog = ProgressDialog.show(ParkingRemind.this,
				getString(R.string.progress_msg_working),
				getString(R.string.aquiring_location), true, false);
		myDialog.setInverseBackgroundForced(true);
		myDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancels the timeout task only while it is still running, so a finished
						// task is left alone.
						AsyncTask.Status ss = timeout.getStatus();
						if (ss == AsyncTask.Status.RUNNING)
							timeout.cancel(true);

					}

				});
		
		//get the users location
		getDeviceLocQuick();
		
		
		//start the timer to give up on location retrieval
		setDealay();
		
		// The order matters: the quick last-known lookup runs first and removes this listener,
		// then the timeout starts, then live updates are registered. The removal inside
		// getDeviceLocQuick therefore cannot cancel the later registration.
		getDeviceLoc();

		
		// try to restore any previously saved values first.
		etNote =  findViewById(R.id.etParkRemindNoteInput);
		tvTimer = findViewById(R.id.etParkRemindMeterTimeInput);


		// Keys missing from preferences come back as null, except expire_time, which defaults to
		// "0".
		HashMap<String, String> hmSavedPref = readSavedPref();
		
		if (hmSavedPref.get("save_time") != null) {  // this is the case of stored values.
			// reset the header, the done/clear button and the timer countdown
			
			TextView tvHeader = findViewById(R.id.tvParkRemindHeader);
			tvHeader.setText(getString(R.string.find_my_car));
			
			tvDoneClear = findViewById(R.id.tvParkingRemindDone);
			tvDoneClear.setText(getString(R.string.lbl_clear));
			tvDoneClear.setTag("Clear");
			
			tvRemindTime = findViewById(R.id.etParkRemindAlarmInput);
			tvRemindTime.setText(hmSavedPref.get("meter_remind_time"));
			
			// Turns the stored absolute expiry into milliseconds remaining from now. An expiry in
			// the past gives 0.
			lTics = calcTimeLeft(hmSavedPref.get("save_time"), hmSavedPref.get("expire_time"));
			
			// The restored note can be null if it was never stored, in which case setText shows an
			// empty field.
			sNotes = hmSavedPref.get("note");
			etNote.setText(sNotes);
			
			parkedLongitude = hmSavedPref.get("car_longitude");
			parkedLatitude = hmSavedPref.get("car_latitude");
			
			
			// The timer countdown
			myTimer  = new Timer();
			// Starts with no delay and repeats every second. TimerMethod hands each tick to the UI
			// thread, so the first tick at once removes one second from the computed remainder.
			myTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					TimerMethod();
				}
			},0, 1000);
			
		}
		
		// This view is the same one as tvDoneClear. Its tag decides between the Clear and Done
		// paths.
		TextView btnParkRemindDone = findViewById(R.id.tvParkingRemindDone);
		btnParkRemindDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// this will either be clear or done; clear deletes the saved info
				// and goes back to the "undefined state".
				
				if (((String)btnParkRemindDone.getTag()).equals("Clear")){
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
					String sTitle = (String) getText(R.string.park_remind_clear_alert_title);
					String sMsg = (String) getText(R.string.park_remind_clear_alert_text);
				
					alt_bld.setTitle(sTitle);
					alt_bld.setMessage(sMsg).setCancelable(true)
				       .setPositiveButton(getString(R.string.button_ok), 
				    		   new DialogInterface.OnClickListener() {
						          public void onClick(DialogInterface dialog, int id) {
						        	  	// Preferences and photos are wiped first, then the alarm
						        	  	// is cancelled with an intent built exactly as in
						        	  	// setMeterAlarm: same target class and same request code.
						        	  	// This makes the PendingIntent match the scheduled one.
						        	  	deletePref();
						        	  	deleteThumbnailImages();
						        	  	parkedLongitude = "";
						        	  	parkedLatitude = "";
						        	  	
						        	  	Intent intent = new Intent();
						        	    intent.setClassName(Constants.PARKING_METER_BCAST_PKG, Constants.PARKING_METER_BCAST_CLASS);
						        	    PendingIntent pendingIntent = PendingIntent.getBroadcast(ParkingRemind.this, SIMPLE_NOTFICATION_ID, intent, 0);
						        	    AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
						        	    alarmManager.cancel(pendingIntent);
						        	    finish();
						           }
						       }).setNegativeButton(getString(R.string.button_cancel), 
						    		new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								
								                dialog.cancel();
								           }
								       });
					AlertDialog alert = alt_bld.create();
					alert.show();
				} else {
	
					tvAlarmTime = findViewById(R.id.etParkRemindAlarmInput);
					saveParkingReminder();
	
				}//end if then clear or done...
			}
		});
		
	

		
		// This view is the same one as tvTimer, which shows the meter countdown.
		TextView etParkRemindMeterTimeInput = findViewById(R.id.etParkRemindMeterTimeInput);
		etParkRemindMeterTimeInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent meterInputIntent = new Intent(mContext, ParkingRemindMeter.class);
				
				String currentTimer = (String) tvTimer.getText();
				
				// The picker opens only when the timer text already starts with a minus sign. The
				// text then goes to it as "time", together with the current reminder text and
				// "time" as the tapped field.
				if (!currentTimer.startsWith("-")){
					currentTimer = "-" + currentTimer;
				} else {
				    meterInputIntent.putExtra("time",  currentTimer);
				    
				    tvAlarmTime = findViewById(R.id.etParkRemindAlarmInput);
				    String sAlarmRemind = tvAlarmTime.getText().toString();
				    meterInputIntent.putExtra("remind", sAlarmRemind);
				    
				    meterInputIntent.putExtra("whatclicked", "time");
					startActivityForResult(meterInputIntent, 1);
				}
				
			}
		});

		TextView etParkRemindAlarmInput = findViewById(R.id.etParkRemindAlarmInput);
		etParkRemindAlarmInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent meterInputIntent = new Intent(mContext, ParkingRemindMeter.class);
				
				// Same gate as the meter field. The picker receives "alarm" as the tapped field,
				// and request code 1 routes its result to the picker branch of onActivityResult.
				String currentTimer = (String) tvTimer.getText();
				if (!currentTimer.startsWith("-")){
					currentTimer = "-" + currentTimer;
				} else {
				   meterInputIntent.putExtra("time",  currentTimer);
				   
				    String alarmAsStr = etParkRemindMeterTimeInput.getText().toString();
				    

				    tvAlarmTime = findViewById(R.id.etParkRemindAlarmInput);
				    String sAlarmRemind = tvAlarmTime.getText().toString();
				    meterInputIntent.putExtra("remind", sAlarmRemind);

				    meterInputIntent.putExtra("whatclicked", "alarm");
					startActivityForResult(meterInputIntent, 1);
				}
			}
		});
		
		// A short tap on a thumbnail goes through addPhoto1 or addPhoto2. These open the viewer if
		// the file decodes, or the camera if it does not.
		ivAddPhoto1 = findViewById(R.id.ivAddPhoto1);
		ivAddPhoto1.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				addPhoto1();
			}
		});
		
		ivAddPhoto2 = findViewById(R.id.ivAddPhoto2);
		ivAddPhoto2.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				addPhoto2();
			}
		});
		
		// A long press deletes the stored photo file and switches back to the add-photo
		// placeholder.
		ivAddPhoto1.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				String fileName = Environment.getExternalStorageDirectory() + "/park1.jpg";
				File file = new File(fileName);
				file.delete();
				
				tvParkRemindPhoto1.setVisibility(View.VISIBLE);
				ivAddPhoto1.setVisibility(View.GONE);
				return true;
			}
			
			
		});
		
		ivAddPhoto2.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				String fileName = Environment.getExternalStorageDirectory() + "/park2.jpg";
				File file = new File(fileName);
				file.delete();
				
				tvParkRemindPhoto2.setVisibility(View.VISIBLE);
				ivAddPhoto2.setVisibility(View.GONE);

				return true;
			}
			
		});
		
		// Any decoding error while restoring thumbnails is ignored, so the screen still opens with
		// placeholders.
		try {
			retrieveFullImage();
		} catch (Exception e) {
		}

		// no location yet: the timeout task reports it or a later fix updates the map
		if (location != null) {
			updateWithNewLocation(location);
		}
		}

		
		// the saved prefs are read again for the get-direction button
		HashMap<String, String> hmCheckSavedPref = readSavedPref();
		tvParkingRemindGetDirection = findViewById(R.id.tvParkingRemindGetDirection); 
        tvParkingRemindGetDirection.setBackgroundDrawable(getResources().getDrawable(Constants.BTN_DONE));
        tvParkingRemindGetDirection.setText(getString(R.string.get_direction));
        tvParkingRemindGetDirection.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        tvParkingRemindGetDirection.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color)));
        tvParkingRemindGetDirection.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));		
        tvParkingRemindGetDirection.setGravity(Gravity.CENTER);
        
        if (hmCheckSavedPref.get("save_time") != null)  { 
        	tvParkingRemindGetDirection.setVisibility(View.VISIBLE);
        	}
        else{
        	tvParkingRemindGetDirection.setVisibility(View.INVISIBLE);
        }
        
        // Asks for confirmation before handing off to an outside directions view. The continue
        // choice calls onClickGetDirection.
        tvParkingRemindGetDirection.setOnClickListener(new OnClickListener() {
            public void onClick(View v){
            	if (hmCheckSavedPref.get("save_time") != null)  { 
                	//Tell user that leaving the application
	    		    final AlertDialog mDD = new AlertDialog.Builder(ParkingRemind.this)
	    		 	.setIcon(android.R.drawable.ic_dialog_alert)
	    		    .setMessage(R.string.direction_msg)
	    		    .setNegativeButton(R.string.button_cancel, cancelClick)
	    		    .setPositiveButton(R.string.button_continue, contClick)
	    		    .create();
	    		    mDD.show();
            	}
            }
        });
		
		ivParkRemindHdrWLogo = findViewById(R.id.ivParkRemindHdrWLogo);
        ivParkRemindHdrWLogo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                        finish();
                }
        });
        
		long end = System.currentTimeMillis();
		long diff = end - start;
		System.out.println("end : " + end + " diff : " + diff);

	}
	
	@Override 
	protected void onResume(){
		super.onResume();
		// Retries getting the map in case the fragment's map was unavailable during onCreate.
		// Location updates are not requested again here.
		setUpMapIfNeeded();		
	}

	// the two click interface methods called above to
    // determine run a dialogue to determine user wants to leave the application
    // and continue to the Navigation system
    DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
    		dialog.dismiss();
    	}
    };
    
    /**
     * Dismisses the dialog before starting the directions intent.
     */
    DialogInterface.OnClickListener contClick = new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
    		dialog.dismiss();
    		onClickGetDirection();
    	}
    };
        
	/**
	 * Called on the java.util.Timer background thread. Views may only be changed on the UI thread,
	 * so the work is posted there.
	 */
	private void TimerMethod() {
		// This method is called directly by the timer
		// and runs in the same thread as the timer.

		// We call the method that will work with the UI
		// through the runOnUiThread method.
		this.runOnUiThread(Timer_Tick);
	}

	/**
	 * Decrements the remaining time and shows it. Once it drops below zero the display stays at
	 * 00:00:00 rather than showing a negative time.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			// This method runs in the same thread as the UI.
			lTics = lTics - 1000;
			if (lTics < 0){
				tvTimer.setText("00:00:00");
			} else {
				tvTimer.setText(calcDisplDate(lTics));
			}
		}
	};

	/**
	 * Uses the network provider when it is enabled and GPS otherwise, with no minimum time or
	 * distance between updates. An exception is swallowed, which leaves the quick fix or the
	 * timeout to settle the location.
	 */
	protected void getDeviceLoc() {

		try {
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (mLocationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0, this);
			else
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, this);

		} catch (Exception e) {

		}

	}
	
	/**
	 * Tries GPS's last known fix, then the network provider's. A fix found here fills the car
	 * coordinates at once, without waiting for live updates.
	 */
	protected void getDeviceLocQuick() {

		String contextQuick = Context.LOCATION_SERVICE;
		LocationManager locationManagerQuick = (LocationManager) getSystemService(contextQuick);

		String providerQuick = LocationManager.GPS_PROVIDER;
		location = locationManagerQuick.getLastKnownLocation(providerQuick);
		// This runs before the network fallback, so it only records the GPS result, which may be
		// null.
		updateWithNewLocationQuick(location);
		if (location == null) {
			providerQuick = LocationManager.NETWORK_PROVIDER;
			location = locationManagerQuick.getLastKnownLocation(providerQuick);
		}

		if (location != null) {
			double dlat = location.getLatitude();
			double dlon = location.getLongitude();
			car_latitude = Double.toString(dlat);
			car_longitude = Double.toString(dlon);
		}

		locationManagerQuick.removeUpdates(this);

	}


	private void updateWithNewLocationQuick(Location argLocation) {
		location = argLocation;

	}
	
	 @Override 
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	  { 
		
		// Camera result for whichever slot photo1or2 names. The camera wrote straight to the
		// slot's file through EXTRA_OUTPUT, so the file is decoded here rather than read from the
		// returned intent.
		if (requestCode == SHOW_SUBACTIVITY && resultCode == RESULT_OK) { 
			
			if (photo1or2 == 1){
				
				File f1 = new File(Environment.getExternalStorageDirectory(), "park1.jpg"); 
				Bitmap thumbnail = decodeFile(f1); 
				
				if (thumbnail != null) { 
					
					ivAddPhoto1.setImageBitmap(thumbnail); 
					ivAddPhoto1.setAdjustViewBounds(true);
					ivAddPhoto1.setBackgroundDrawable(null);
					ivAddPhoto1.setMaxHeight(Integer.MAX_VALUE);
					// The placeholder's width caps the image width, so the thumbnail takes the
					// placeholder's place at the same width.
					ivAddPhoto1.setMaxWidth(tvParkRemindPhoto1.getWidth());
					
					tvParkRemindPhoto1.setVisibility(View.GONE);	
					ivAddPhoto1.setVisibility(View.VISIBLE);
					
				}
				
			} else if (photo1or2 == 2 ){

				File f2 = new File(Environment.getExternalStorageDirectory(), "park2.jpg"); 
				Bitmap thumbnail = decodeFile(f2); 
				
				if (thumbnail != null) { 
					ivAddPhoto2.setImageBitmap(thumbnail); 
					ivAddPhoto2.setAdjustViewBounds(true);
					ivAddPhoto2.setBackgroundDrawable(null);
					ivAddPhoto2.setMaxHeight(Integer.MAX_VALUE);
					ivAddPhoto2.setMaxWidth(tvParkRemindPhoto2.getWidth());
					
					tvParkRemindPhoto2.setVisibility(View.GONE);
					ivAddPhoto2.setVisibility(View.VISIBLE);
					
				}
			}
		} 
			
		// Meter picker result, marked by result code 2. It fills the countdown and reminder fields
		// with the chosen strings.
		if(requestCode == 1 && resultCode == 2 && data != null){
		
			String sMeterTime = data.getStringExtra("CHOSEN_METER_TIME");
			String sRemindTime = data.getStringExtra("CHOSEN_REMINDER_TIME");	

			TextView tv1 = findViewById(R.id.etParkRemindMeterTimeInput);
			TextView tv2 = findViewById(R.id.etParkRemindAlarmInput);
			tv1.setText(sMeterTime);
			tv2.setText(sRemindTime);
		}
	} 


	  /**
	   * Writes the bitmap as a JPEG at quality 50 to the slot chosen by photo1or2. If photo1or2 is
	   * neither 1 nor 2 the path stays empty, opening the stream throws, and the error is printed
	   * and swallowed.
	   */
	  private void saveThumbnailImage(Bitmap argBm){
		    
		  String fileName = "";
			
			if (photo1or2 == 1){
				fileName = "/sdcard/park1.jpg";
		    }
			
			if (photo1or2 == 2){
				fileName = "/sdcard/park2.jpg";
		    }
	
		final int quality = 50;

		BufferedOutputStream bos = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();     
			opts.inSampleSize = 12;
			FileOutputStream fos = new FileOutputStream(fileName);
			bos = new BufferedOutputStream(fos);
	
			argBm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseBOS(bos);
		}
	}
	  
	/**
	 * Deletes both photo files. File.delete returns false without throwing when a file is absent,
	 * so it is harmless when no photos exist.
	 */
	private static void deleteThumbnailImages() {
		
		String fileName = Environment.getExternalStorageDirectory() + "/park1.jpg";
		File file = new File(fileName);
		file.delete();
		
		fileName = Environment.getExternalStorageDirectory() + "/park2.jpg";
		File file2 = new File(fileName);
		file2.delete();
	}


	/**
	 * Resets both placeholders to the add-photo look, then shows a decoded thumbnail in place of
	 * each placeholder whose file exists.
	 */
	private void retrieveFullImage() {
		File f1 = new File(Environment.getExternalStorageDirectory(),
				"park1.jpg");
		Bitmap mBitmap = decodeFile(f1);
		
		tvParkRemindPhoto1.setBackgroundResource(Constants.ADD_PHOTO_BACKGROUND);
		tvParkRemindPhoto1.setText(R.string.lbl_add_photo);
		tvParkRemindPhoto2.setBackgroundResource(Constants.ADD_PHOTO_BACKGROUND);
		tvParkRemindPhoto2.setText(R.string.lbl_add_photo);
		
		if (mBitmap != null) {
			
			// This runs during onCreate, before layout, when getWidth would still be 0. measure(0,
			// 0) passes UNSPECIFIED specs, so getMeasuredWidth gives the placeholder's natural
			// width for capping the image.
			tvParkRemindPhoto1.measure(0, 0); //must call measure!
			ivAddPhoto1.setAdjustViewBounds(true);
			ivAddPhoto1.setBackgroundDrawable(null);
			ivAddPhoto1.setImageBitmap(mBitmap);
			ivAddPhoto1.setMaxHeight(Integer.MAX_VALUE);
			ivAddPhoto1.setMaxWidth(tvParkRemindPhoto1.getMeasuredWidth());
			tvParkRemindPhoto1.setVisibility(View.GONE);
			ivAddPhoto1.setVisibility(View.VISIBLE);
		} else {
			ivAddPhoto1.setVisibility(View.GONE);
			tvParkRemindPhoto1.setVisibility(View.VISIBLE);
		}

		File f2 = new File(Environment.getExternalStorageDirectory(), "park2.jpg"); 
		mBitmap = decodeFile(f2);
		
		if (mBitmap != null) {
			
			tvParkRemindPhoto2.measure(0, 0); //must call measure!
			ivAddPhoto2.setAdjustViewBounds(true);
			ivAddPhoto2.setBackgroundDrawable(null);
			ivAddPhoto2.setImageBitmap(mBitmap);
			ivAddPhoto2.setMaxHeight(Integer.MAX_VALUE);
			ivAddPhoto2.setMaxWidth(tvParkRemindPhoto2.getMeasuredWidth());
			ivAddPhoto2.setVisibility(View.VISIBLE);
			tvParkRemindPhoto2.setVisibility(View.GONE);
		} else {
			
			ivAddPhoto2.setVisibility(View.GONE);
			tvParkRemindPhoto2.setVisibility(View.VISIBLE);
		}
		

	}

	  
	/**
	 * Validates the form, derives the expiry and reminder times, stores everything in preferences,
	 * schedules the alarm when a reminder applies, and finishes. Invalid input shows a dialog and
	 * keeps the screen open.
	 */
	private void saveParkingReminder() {

		Calendar cal = Calendar.getInstance();
		String save_time = Long.toString(cal.getTimeInMillis());

		tvAlarmTime = findViewById(R.id.etParkRemindAlarmInput);
		// Holds the reminder lead-time text, such as a number of minutes followed by a space, or
		// the "none" string. An empty value falls back to the five-minutes-before string.
		String meter_remind_time = tvAlarmTime.getText().toString(); // this
																		// could be
																		// the word
																		// "None"
																		// and that
																		// would
																		// be fine.
		tvRemindTime = findViewById(R.id.etParkRemindMeterTimeInput);

		if (save_time == "" || meter_remind_time.length() == 0) {
			meter_remind_time = getString(R.string.five_mins_before);
		}

		// Despite its name, this holds the meter countdown text in the form -hh:mm:ss. The
		// all-zero value is rejected as an invalid time.
		String alarm_reminder_time = tvRemindTime.getText().toString();
		if (alarm_reminder_time.equals("-00:00:00")) {
			String sTitle = getString(R.string.park_remind_invalid_time_title);
			String sMsg = getString(R.string.park_remind_invalid_time_text);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(sTitle);

			builder.setMessage(sMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									alertMissingVals.dismiss();
								}
							});
			alertMissingVals = builder.create();
			alertMissingVals.show();
		} else {

			etNote = findViewById(R.id.etParkRemindNoteInput);
			String note = etNote.getText().toString();

			// 00:00:00
			String sHr = alarm_reminder_time.substring(1, 3);
			String sMn = alarm_reminder_time.substring(4, 6);
			cal.add(Calendar.HOUR, new Integer(sHr));
			cal.add(Calendar.MINUTE, new Integer(sMn));

		    lExpireTime = cal.getTimeInMillis();
			String expire_time = Long.valueOf(lExpireTime).toString();
			// "None" gives 0, which skips scheduling below. For a numeric reminder the value is
			// the absolute expiry in milliseconds minus the warning, expressed in minutes.
			long lMinutesUntilAlarmFires = calcMinsUntilAlarm(meter_remind_time,
					lExpireTime);

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("car_latitude", car_latitude);// this should have already been
													// set from getDeviceLoc
			hm.put("car_longitude", car_longitude);// this should have already
													// been set from
													// getDeviceLoc
			hm.put("save_time", save_time);
			hm.put("meter_remind_time", meter_remind_time);
			hm.put("alarm_reminder_time", alarm_reminder_time);
			hm.put("note", note);
			hm.put("expire_time", expire_time);

			//Write new calendar entries to show expire and reminder times

			//expire time
			Calendar expireCal = getExpireDateTime(alarm_reminder_time);
			hm.put("expire_time_ms", Long.toString(expireCal.getTimeInMillis()));
			
			//reminder time
			Calendar alarmCal = getAlarmDateTime(meter_remind_time);
			hm.put("warning_time_ms",
					Long.toString(alarmCal.getTimeInMillis()));
			
			//Check that expire time is after reminder time (this shouldn't happen)
			Date dtExpire = expireCal.getTime();
			Date dtAlarm = alarmCal.getTime();

			// The gap between expiry and warning is the delay before the alarm. For meter
			// -01:30:00 with a 10-minute reminder, expiry is now plus 90 minutes, warning is now
			// plus 10 minutes, and the alarm fires 80 minutes from now, 10 minutes before the
			// meter runs out.
			long diff = dtExpire.getTime() - dtAlarm.getTime();

			// A reminder lead longer than the meter would put the alarm after expiry, so the save
			// is refused.
			if (diff < 0) {
				String sTitle = getString(R.string.park_remind_invalid_time_title);
				String sMsg = getString(R.string.park_remind_expire_before_alarm);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(sTitle);

				builder.setMessage(sMsg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										alertMissingVals.dismiss();
									}
								});
				alertMissingVals = builder.create();
				alertMissingVals.show();

			} else {
				savePref(hm);
				if (lMinutesUntilAlarmFires > 0) {
					setMeterAlarm(diff);
				}
				
				// return to calling activity.
				finish();

			}
		}
	}

	
	/**
	 * Returns a raw map with one entry for each key that saveParkingReminder writes, except
	 * expire_time_ms and warning_time_ms. Absent keys map to null, and expire_time maps to "0".
	 */
	private HashMap readSavedPref(){
		
		HashMap<String, String> hmSaved = new HashMap<String, String>();
		String prefName = (String) getText(R.string.park_remind_pref_name);
		SharedPreferences myPrefs = getSharedPreferences(prefName, MODE_PRIVATE);

		hmSaved.put("car_latitude", myPrefs.getString("car_latitude", null));
		hmSaved.put("car_longitude", myPrefs.getString("car_longitude", null));
		hmSaved.put("save_time", myPrefs.getString("save_time", null));
		hmSaved.put("meter_remind_time", myPrefs.getString("meter_remind_time", null));
		hmSaved.put("alarm_reminder_time", myPrefs.getString("alarm_reminder_time", null));
		hmSaved.put("note", myPrefs.getString("note", null));
		hmSaved.put("expire_time", myPrefs.getString("expire_time", "0"));
		
		return hmSaved;
		
	}
	
	@SuppressWarnings("unchecked")
	private void savePref(Map argMap){
		
		String app_pref_name = (String) getText(R.string.park_remind_pref_name);
		SharedPreferences myPrefs = getSharedPreferences(app_pref_name, MODE_PRIVATE);
		Editor prefsEditor = myPrefs.edit();
		
		Set set = argMap.entrySet();
		Iterator it = set.iterator();

		while (it.hasNext()) {
			Map.Entry m = (Map.Entry) it.next();
			String sKey = (String) m.getKey();
			String sValue = (String) m.getValue();
			prefsEditor.putString(sKey.trim(), sValue.trim());
		}
		prefsEditor.commit();
	}

	
	/**
	 * Clears every key in this preference file, not only the reminder keys. It depends on mContext
	 * having been set in onCreate.
	 */
	private static void deletePref(){
		//deletes ALL the values of the shared preferences
		
		String app_pref_name = (String) mContext.getText(R.string.park_remind_pref_name);
		SharedPreferences myPrefs = mContext.getSharedPreferences(app_pref_name, MODE_PRIVATE);
		Editor prefsEditor = myPrefs.edit();
		prefsEditor.clear();
		prefsEditor.commit();
		
	}
	/**
	 * A stored expiry of 1,000,000 ms past epoch is long gone, so it returns 0. An unparsable or
	 * null expiry is caught and also gives 0.
	 */
	private long calcTimeLeft(String argSaveTime, String argExpireTime){
		//returns a long in ms of how much time is left on the meter
		
		long lExpireTime;
		long lTimeRemaining = 0;
		
		try {
			lExpireTime = Long.valueOf(argExpireTime);
			
			//current date & time 
			Calendar cal = Calendar.getInstance();
			
			//expire date & time
			Calendar cal2 = Calendar.getInstance();
			cal2.setTimeInMillis(lExpireTime);
			
			if (cal.getTimeInMillis() > cal2.getTimeInMillis()){
				lTimeRemaining = 0;
			} else {
				lTimeRemaining = cal2.getTimeInMillis() - cal.getTimeInMillis();
			}
			
			
		}catch (Exception ex) {
			
		}
		
		return lTimeRemaining;
		
	}
	
	/**
	 * Treats the duration as an instant at epoch in GMT. Durations of a day or more wrap, because
	 * HH only reaches 23.
	 */
	private String calcDisplDate(long argMills){
		return timerParkingMeterFormat.format(new Date(argMills));

	}
	
	
	/**
	 * Schedules a wakeup alarm that broadcasts to the configured receiver after the given delay.
	 * Reusing request code 0 with an equal intent replaces any earlier alarm from this screen.
	 */
	private void setMeterAlarm(long argMillisecUntilAlarm){
		
		//call the broadcaster
	    Intent intent = new Intent();
	    intent.setClassName(Constants.PARKING_METER_BCAST_PKG, Constants.PARKING_METER_BCAST_CLASS);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, SIMPLE_NOTFICATION_ID, intent, 0);
	    AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    
	    //set the alarm time
	    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + argMillisecUntilAlarm, pendingIntent);
	    
	    //TIP: remove this if you don't want to see the alarm being set

	    Toast.makeText(this, getString(R.string.park_remind_alarm_set), Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Returns now plus the reminder lead in minutes, parsed from the text before the first space.
	 * With the "none" string it returns now unchanged. Any other text must contain a space and
	 * start with a number.
	 */
	private Calendar getAlarmDateTime(String argAlarmStr){
		//returns a date object of the approximate time the alarm will go off
		
		//current date & time
		Calendar expireCalendar = Calendar.getInstance();

		if (!argAlarmStr.equals(getString(R.string.none))){
			String s = argAlarmStr.substring(0, argAlarmStr.indexOf(" "));
			int iMinutesOfWarning = Integer.valueOf(s);
			expireCalendar.add(Calendar.MINUTE, iMinutesOfWarning);
		}
		
		return expireCalendar;
	}

	/**
	 * Parses hours and minutes around the first and last colon, so "-01:45:00" gives 1 hour and 45
	 * minutes added to now. Seconds are read but not added.
	 */
	private Calendar getExpireDateTime(String argExpireStr){
				
		Calendar expireCalendar = Calendar.getInstance();
		
		if (!argExpireStr.equals("-00:00:00")){
			//-01:45:00 <-- -hh:mm:ss
			String sHr = argExpireStr.substring(1, argExpireStr.indexOf(":"));
			String sMn = argExpireStr.substring(argExpireStr.indexOf(":") + 1, argExpireStr.lastIndexOf(":"));
			String sSec = argExpireStr.substring(argExpireStr.lastIndexOf(":") + 1);
		
			expireCalendar.add(Calendar.HOUR, Integer.valueOf(sHr));
			expireCalendar.add(Calendar.MINUTE, Integer.valueOf(sMn));

		}
		
		return expireCalendar;
		
	}
	
	/**
	 * For "10 mins" the warning is 600,000 ms. That is subtracted from the given milliseconds and
	 * the result divided by 60,000. "None" returns 0.
	 */
	private long calcMinsUntilAlarm(String argStr, long lMeterTotalLength){
		//returns a long in minutes of how much time is left on the meter
		
		long lReturn = 0;			
		if (argStr.equals(getString(R.string.none))){
			lReturn = 0;
		} else {
			long lMillisOfWarning = (Long.valueOf(argStr.substring(0, argStr.indexOf(" "))))*60*1000;
			lReturn = (lMeterTotalLength - lMillisOfWarning)/1000/60;
		}
		
		return lReturn;
		
	}
	

	@Override
	public void onLocationChanged(Location loc) {
		location = loc;
		
		// The first non-null fix ends the search: updates stop, the timeout is cancelled so its
		// failure dialog cannot appear, the spinner closes, and the fix becomes the car position
		// shown on the map.
		if (location != null) {

			mLocationManager.removeUpdates(this);
			if (timeout != null){
				timeout.cancel(true);
			}
			if (myDialog != null){
				myDialog.dismiss();
			}
			double dlat = loc.getLatitude();
			double dlon = loc.getLongitude();

			car_latitude = Double.toString(dlat);
			car_longitude = Double.toString(dlon);
			
			updateWithNewLocation(location);
			
			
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
		// Menu jumps to the main activity, clearing the activities above it, and consumes the key
		// without default handling.
		if (keyCode== KeyEvent.KEYCODE_MENU){
	
			Intent intent = new Intent();
			intent.setClassName(this,Constants.OWNERSHIPMAIN_CLASS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			
			intent.putExtra("reverseIntent", true);
			
			this.startActivity(intent);
			
			
		} else {
			if (keyCode== KeyEvent.KEYCODE_BACK){
			
				String s = (String)tvDoneClear.getTag();
				
				// Back on an unsaved screen whose tag equals the done string discards stored
				// preferences and photos before the normal back handling closes the activity.
				if (s.equals(getString(R.string.done))){	
						deletePref();
						deleteThumbnailImages();
				} 
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
    }
    
    /**
     * Decodes a photo small enough for a thumbnail. A missing file returns null, because the
     * bounds-only pass also returns null. Other exceptions propagate to the caller.
     */
    private Bitmap decodeFile(File f){
	    Bitmap bitmap = null;
	    FileInputStream imageBoundsInputStream = null;
	    FileInputStream scaledImageInputStream = null;	    
	    
	    try {
	    		int width_tmp, height_tmp;
	    		
	    		// Decode image size
	            imageBoundsInputStream = new FileInputStream(f);
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            // The first pass reads only the image dimensions into the options, without
	            // allocating pixels.
	            o.inJustDecodeBounds = true;
	            bitmap = BitmapFactory.decodeStream(imageBoundsInputStream, null, o);

	            
	            //The new size we want to scale to
	            final int REQUIRED_SIZE=70;
	            int scale=1;
	            width_tmp = o.outWidth;
	            height_tmp = o.outHeight;
	            
	            // Halves the dimensions while both halves stay at least 70, adding one to the
	            // scale each time. A 640x480 image goes to 320x240 then 160x120 and stops, since
	            // half of 120 is below 70, giving scale 3.
	            while(true){
	                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                    break;
	                width_tmp/=2;
	                height_tmp/=2;
	                scale++;
	            }

	            //Decode with inSampleSize
	            scaledImageInputStream = new FileInputStream(f);
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            o2.inSampleSize=scale;
	            bitmap = BitmapFactory.decodeStream(scaledImageInputStream, null, o2);
	            return bitmap;
		        } catch (FileNotFoundException e) {}
	    finally{
	    	// Both streams are closed on every path. safeClose ignores nulls, which covers a
	    	// stream that was never opened.
	    	safeClose(imageBoundsInputStream);
	    	safeClose(scaledImageInputStream);
	 		
	    }
	    return bitmap;
	}
    

	
	public static void safeClose(FileInputStream fis){
        if(fis!=null){
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
	}
	
	public static void safeCloseBOS(BufferedOutputStream bos){
	        if(bos!=null){
	            try {
	                bos.close();
	            } catch (IOException e) {
	            }
	        }
	 }
	
	/**
	 * Swaps the header image between landscape and portrait artwork. Android calls this only for
	 * configuration changes the activity handles itself instead of restarting.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
		ImageView iv = findViewById(Constants.IV_PARK_REMIND_HDR_W_LOGO);
		iv.setBackgroundResource(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND : Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT);
	
	}
	
	/**
	 * An existing slot-1 photo opens in the viewer. Otherwise the camera is told to write directly
	 * to park1.jpg, and onActivityResult then loads that file.
	 */
	private void addPhoto1() {
		photo1or2 = 1;
		File f1 = new File(Environment.getExternalStorageDirectory(),
				"park1.jpg");
		Bitmap mBitmap = decodeFile(f1);
		
		if (mBitmap != null) {
			Intent intent = new Intent(this, ParkingRemindPhotoView.class);
			intent.putExtra("ImageId", "park1.jpg");
			startActivity(intent);

		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			File file = new File(Environment.getExternalStorageDirectory(),
			    "park1.jpg");
			Uri outputFileUri = Uri.fromFile(file);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(intent, SHOW_SUBACTIVITY);
		}
	}

	/**
	 * The slot-2 counterpart of addPhoto1, using park2.jpg. photo1or2 is set to 2 first so the
	 * camera result goes to this slot.
	 */
	private void addPhoto2() {
		photo1or2 = 2;
		File f1 = new File(Environment.getExternalStorageDirectory(),
				"park2.jpg");
		Bitmap mBitmap = decodeFile(f1);
		
		if (mBitmap != null) {
			Intent intent = new Intent(this, ParkingRemindPhotoView.class);
			intent.putExtra("ImageId", "park2.jpg");
			startActivity(intent);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			File file = new File(Environment.getExternalStorageDirectory(),
			    "park2.jpg");
			Uri outputFileUri = Uri.fromFile(file);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(intent, SHOW_SUBACTIVITY);
		}
	}

	
	/**
	 * Creates a new media store entry and asks the camera to write into it, using the
	 * IMAGE_CAPTURE request code. The resulting URI is kept in imageUri.
	 */
	public void startCamera() {

			String fileName = "testphoto.jpg";
			ContentValues values = new ContentValues();
			 
			values.put(MediaStore.Images.Media.TITLE, fileName);
			values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			imageUri = getContentResolver().insert(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			 
			 
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, IMAGE_CAPTURE);
	
	}
	
	private boolean isSdCardReady(){
		return Environment.getExternalStorageState()
		.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Builds a directions view from the current device location to the saved car position. If the
	 * saved coordinates or the current fix are missing, an exception is thrown inside the try and
	 * swallowed, so nothing opens.
	 */
	protected void onClickGetDirection() {

		GeoPoint geoPointParked = null;
		GeoPoint geoPointCurrent = null;
		
		try {
			

			HashMap<String, String> hmSavedPref = PreferenceUtils.readSavedParkingPref(mContext);
			String parkedLongitude = hmSavedPref.get("car_longitude");
			String parkedLatitude = hmSavedPref.get("car_latitude");
			// GeoPoint takes integer microdegrees, so degrees are scaled by one million. For
			// example, 42.331427 becomes 42331427.
			Double DblParkedLatitude = (new Double(parkedLatitude) * 1E6);
			Double DblParkedLongitude = (new Double(parkedLongitude) * 1E6);

			if (DblParkedLatitude != null && DblParkedLongitude != null)
				geoPointParked = new GeoPoint(DblParkedLatitude.intValue(),
						DblParkedLongitude.intValue());

			Map map = GpsUtil.getDeviceLocQuick(mContext);

			Double DblCurrentLatitude = null;
			Double DblCurrentLongitude = null;

			if (map.size() > 0) {
				DblCurrentLatitude = new Double((String) map.get("current_latitude")) * 1E6;
				DblCurrentLongitude = new Double((String) map.get("current_longitude")) * 1E6;
			}

			if (DblCurrentLatitude != null && DblCurrentLongitude != null)
				geoPointCurrent = new GeoPoint(DblCurrentLatitude.intValue(),
						DblCurrentLongitude.intValue());
			
			String sUrl = getUrl(geoPointCurrent, geoPointParked);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(sUrl));
			mContext.startActivity(intent);
			
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Divides the microdegree values back into decimal degrees for the source and destination
	 * address parameters of the maps query string.
	 */
	public String getUrl(GeoPoint src, GeoPoint dest) {
		
		return "http://maps.google.com/maps?f=d&hl=en&dirflg=w&saddr="
				+ Double.toString((double) src.getLatitudeE6() / 1.0E6
						)
				+ ","
				+ Double.toString((double) src.getLongitudeE6() / 1.0E6
						)
				+ "&daddr="
				+ Double.toString((double) dest.getLatitudeE6() / 1.0E6
						)
				+ ","
				+ Double.toString((double) dest.getLongitudeE6() / 1.0E6)
				+ "&ie=UTF8&0&om=0&output=kml";
	}
	
	// 2nd timer.
	private void setDealay() {
		
		// Sleeps ten seconds off the UI thread. If the task has not been cancelled, onPostExecute
		// then runs on the UI thread and stops updates.
		timeout = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(10000);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
					return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				mLocationManager.removeUpdates(ParkingRemind.this);
				
				myDialog.dismiss();

				// Without any fix after ten seconds the user sees an error whose OK closes the
				// screen. A fix from the quick lookup is shown on the map instead.
				if (location == null) {
					AlertDialog.Builder b = new AlertDialog.Builder(ParkingRemind.this);
					DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							
						}
					};
					b.setPositiveButton(getString(R.string.button_ok), ocl);
					b.setTitle(getString(R.string.error));
					b.setMessage(getString(R.string.unable_to_determine_loc));
					b.create().show();

				} else {
					updateWithNewLocation(location);
				}
			}
		};
		timeout.execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops live updates while the screen is hidden. mLocationManager stays null if
		// getDeviceLoc never ran, as when GPS was off.
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
	}
	
	/**
	 * Stops the countdown timer, which would otherwise keep ticking and hold this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myTimer != null)
			myTimer.cancel();
	}
	
	
	private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null) {
                // Try to obtain the map from the SupportMapFragment.
                SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.myParkRemindMapView));

                // getMap can return null, for example when the map is not ready. The map field
                // then stays null and the next onResume tries again.
                map = mapFragment.getMap();
                // Check if we were successful in obtaining the map.
                if (map != null) {
                        setUpMap();
                }
        }
	}
              
	/**
    This should only be called once and when we are sure that {@link #map} is not null. */
	
	private void setUpMap() {
		map.getUiSettings().setZoomControlsEnabled(true);

		

	}
	/**
	 * Clears earlier markers, centers the camera on the device at the zoom from the string
	 * resource, and marks the device. The car marker comes from saved preferences and is added
	 * only when the saved longitude is non-empty.
	 */
	private void updateWithNewLocation(Location location) {
		map.clear();

		int intMapZoom = new Integer((String) getText(R.string.roadside_assist_map_zoom));
        CameraPosition dealerPosition = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(intMapZoom).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(dealerPosition), null);
        map.addMarker(new MarkerOptions()
                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(Constants.MAP_GPS)));

        // These locals shadow the fields of the same name and always reflect what is stored, not
        // what was loaded in onCreate.
        HashMap<String, String> hmSavedPref = PreferenceUtils.readSavedParkingPref(mContext);
		String parkedLongitude = hmSavedPref.get("car_longitude");
		String parkedLatitude = hmSavedPref.get("car_latitude");
		
        if (!TextUtils.isEmpty(parkedLongitude) 
        		&& !TextUtils.isEmpty(parkedLongitude)) {
        	Double DblParkedLatitude = Double.valueOf(parkedLatitude);
        	Double DblParkedLongitude = Double.valueOf(parkedLongitude);
        	map.addMarker(new MarkerOptions()
            .position(new LatLng(DblParkedLatitude, DblParkedLongitude))
            .icon(BitmapDescriptorFactory.fromResource(Constants.MAP_MARKER)));
        }


	}


}
