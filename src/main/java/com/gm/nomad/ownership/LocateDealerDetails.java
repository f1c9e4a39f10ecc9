/*
 * Shows one dealer's details and location on a map, and lets the user make that dealer the
 * preferred one or pick it for a service booking. onCreate reads a DealerVO from the launching
 * intent and works out whether it matches the dealer stored in preferences. It then fills the text
 * views, centres the map on the dealer and wires the buttons. The set-preferred toggle and the
 * select-dealer button persist the dealer through saveDefaultDealer, which stores it as encrypted
 * JSON in a private preferences file. The static Constants.IS_FROM_SELECT_DEALER flag decides both
 * which buttons are visible and which preference key a save writes to.
 */
package com.gm.nomad.ownership;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.gomobile.encryption.SimpleCipher;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.GpsUtil;
import com.gm.nomad.ownership.vo.DealerVO;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

public class LocateDealerDetails extends FragmentActivity implements OnKeyListener{
	private Bundle extraBundle = null;
	private GoogleMap map;
	/**
	 * Per-screen dealer state: vo is the dealer being shown, and the set-preferred click handler
	 * mutates its default flag and id.
	 */
	protected ArrayList<DealerVO> alDealerVO = new ArrayList<DealerVO>();
	protected String lat = "";
	protected String lng = "";
	protected String strDestAddress = "";
	/**
	 * The two backgrounds swapped on the preferred button as it toggles between its set and remove
	 * states.
	 */
	protected Drawable prefSetPng = null;
	protected Drawable prefUnsetPng = null;
	protected DealerVO vo = null;
	private LinearLayout email_li;
	private TextView emailText;
	private Gson gson = new Gson();
	private ImageView ivLocDlrDtlHdrWLogo=null;
	Context mContext;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mContext = this;
		extraBundle = getIntent().getExtras();
		// Expects the launching intent to carry the dealer under "objDealer", and vo must be
		// assigned before isSavedDealerDefault runs, because that method compares against vo's
		// name.
		vo = (DealerVO)extraBundle.get("objDealer");
		boolean defaultPref = isSavedDealerDefault();
		// Whatever default flag arrived with the extra is overwritten by the result of the
		// stored-preference check.
		vo.setDefaultDealer(defaultPref);
		setContentView(R.layout.locate_dealer_detail);
		// An optional "fromContact" extra replaces the header text.
		if(extraBundle.containsKey("fromContact")){
			TextView header = findViewById(R.id.tvLocDlrHdr);
			header.setText(extraBundle.getString("fromContact"));
		}
		// In select-dealer mode the screen shows only a select button, which saves the dealer,
		// raises ScheduleAService.dealerSelected and closes; the preferred and directions buttons
		// are hidden.
		if(Constants.IS_FROM_SELECT_DEALER){
			TextView selectOtherDealer = findViewById(R.id.tvLocDlrDtlSelectDeal);
			selectOtherDealer.setVisibility(View.VISIBLE);
			selectOtherDealer.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
			selectOtherDealer.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color_set_preferred)) );
			selectOtherDealer.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
			selectOtherDealer.setGravity(Gravity.CENTER);
			selectOtherDealer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					saveDefaultDealer(vo);
					ScheduleAService.dealerSelected = true;
					finish();
				}
			});
			TextView setPref = findViewById(R.id.tvLocDlrDtlSetAsPref);
			setPref.setVisibility(View.GONE);
			TextView getDirection = findViewById(R.id.tvLocDlrDtlGetDir);
			getDirection.setVisibility(View.GONE);
		}
		
		
		// When GPS is not functioning, a non-cancelable dialog is shown whose OK button closes the
		// screen; show() does not block, so the rest of onCreate still runs beneath it.
		if (!GpsUtil.isGpsFunctioning(this) && !GpsUtil.isGpsFunctioning(this))
		{
			String sTitle = getString(R.string.unable_to_determine_loc);
			String sMsg = getString(R.string.park_remind_gps_prob_text);
			//CREATE ALERTDIALOG
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(sTitle);
			builder.setMessage(sMsg).setCancelable(false).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			builder.create().show(); 
		}

		//SHOW MAP
		setUpMapIfNeeded();
				
		//VARIABLES
		String dlrName = vo.getDealerName(); 
		String emailAddr = vo.geteMail();
		String addr1 = vo.getAddressLine1(); 
		String pCode="";
		// Only an all-digit postal code is shown: "48201" is kept, while "K1A 0B1" becomes "".
		if(vo.getPostalCode()!=null){
			if(TextUtils.isDigitsOnly(vo.getPostalCode())){
				pCode = vo.getPostalCode();
			}else{
				pCode = "";
			}
		}
		// Builds the city line, for example "Detroit, MI 48201", or "Toronto, ON " when the postal
		// code was dropped above.
		String city = vo.getCity()+", "+vo.getRegionCode()+" "+pCode;
		String phone = vo.getPhoneNumber();
		lat = vo.getLatitude();
		lng = vo.getLongitude();
		// The directions address uses the raw postal code, even where the display line dropped it.
		strDestAddress = vo.getAddressLine1()+", "+vo.getPostalCode();
		email_li = findViewById(R.id.email_li);
		emailText = findViewById(R.id.tvLocDlrDtlEmail);
		// A null or blank email hides the whole email row.
		if(emailAddr==null || (emailAddr!=null&&emailAddr.trim().length()==0)){
			email_li.setVisibility(View.GONE);
		}else{
			email_li.setVisibility(View.VISIBLE);
			emailText.setText(emailAddr);	
		}
		TextView tv = findViewById(R.id.tvLocDlrDtlName);
		tv.setText(dlrName);
		TextView tv1 = findViewById(R.id.tvLocDlrDtlStreetAddress);
		tv1.setText(addr1);
		TextView tv2 = findViewById(R.id.tvLocDlrDtlCityStateZip);
		tv2.setText(city);
		TextView tv3 = findViewById(R.id.tvLocDlrDtlPhone);
		// A null phone leaves the view with whatever text the layout gives it.
		if (phone != null)
		{
			tv3.setText(phone);
		}
		
		TextView tvDealerTypeName = findViewById(R.id.tvDealerType);
		tvDealerTypeName.setText(vo.getDealerType());
		
		final TextView tvLocDlrDtlSetAsPref = findViewById(R.id.tvLocDlrDtlSetAsPref);
		prefSetPng = getResources().getDrawable(Constants.BTN_SET_AS_PREFERRED);
		prefUnsetPng = getResources().getDrawable(Constants.BTN_REMOVE_AS_PREFERRED);
		tvLocDlrDtlSetAsPref.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
		tvLocDlrDtlSetAsPref.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color_set_preferred)) );
		tvLocDlrDtlSetAsPref.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		tvLocDlrDtlSetAsPref.setGravity(Gravity.CENTER);
		// The initial button state follows the flag set from preferences: a preferred dealer gets
		// the remove look, any other dealer gets the set look.
		if (vo.isDefaultDealer())
		{
			tvLocDlrDtlSetAsPref.setBackgroundDrawable(prefUnsetPng);
			tvLocDlrDtlSetAsPref.setText(getString(R.string.lbl_remove_as_preferred));
			tvLocDlrDtlSetAsPref.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color_remove_preferred)) );
		}else{
			tvLocDlrDtlSetAsPref.setBackgroundDrawable(prefSetPng);
			tvLocDlrDtlSetAsPref.setText(getString(R.string.lbl_set_as_preferred));
			tvLocDlrDtlSetAsPref.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color_set_preferred)) );
		}
		tvLocDlrDtlSetAsPref.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the preference, and both branches end by returning to the main screen.
				if (vo.isDefaultDealer())
				{
					vo.setDefaultDealer(false);
					tvLocDlrDtlSetAsPref.setBackgroundDrawable(prefSetPng);
					tvLocDlrDtlSetAsPref.setText(getString(R.string.lbl_set_as_preferred));
					tvLocDlrDtlSetAsPref.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color_set_preferred)) );
					tvLocDlrDtlSetAsPref.postInvalidate();
					// Clears the whole preferences file, not only the "defaultDealer" entry.
					removeDefaultDealer();
				}else{
					// The flag is set before saving, so the stored JSON carries isDefaultDealer
					// true, which isSavedDealerDefault requires when it reads the entry back.
					vo.setDefaultDealer(true);
					// An id containing "v" is rewritten from its lowercased form: "ABCV07" becomes
					// "abcv07", splits into "abc" and "07", 7+1 gives 8, the leading "0" is kept,
					// and the result is "abcR08".
					String id = vo.getDealerId().toLowerCase();
					if(id.contains("v")){
						String[] dealId = id.split("v");
						int lastCode = Integer.parseInt(dealId[1])+1;
						String lCode;
						if(dealId[1].substring(0, 1).contains("0")){
							lCode = "0"+lastCode;
						}else{
							lCode = lastCode+"";
						}
						vo.setDealerId(dealId[0]+"R"+lCode);
					}
					tvLocDlrDtlSetAsPref.setBackgroundDrawable(prefUnsetPng);
					tvLocDlrDtlSetAsPref.setText(getString(R.string.lbl_remove_as_preferred));
					tvLocDlrDtlSetAsPref.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color_remove_preferred)) );
					tvLocDlrDtlSetAsPref.postInvalidate();
					saveDefaultDealer(vo);
				}
				//Go back to the home page
				Intent intent = new Intent();
				// CLEAR_TOP brings back the existing main activity and removes the screens above
				// it; "reverseIntent" is passed to that activity.
				intent.setClassName(LocateDealerDetails.this, Constants.OWNERSHIPMAIN_CLASS);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("reverseIntent", true);
				startActivity(intent);
			}
		});
		TextView tvLocDlrDtlGetDir = findViewById(R.id.tvLocDlrDtlGetDir);
		tvLocDlrDtlGetDir.setText(getString(R.string.lbl_get_directions));
		tvLocDlrDtlGetDir.setTypeface(Typeface.SANS_SERIF, Constants.FONT_WEIGHT_BTN);
		tvLocDlrDtlGetDir.setTextColor(Color.parseColor(getString(R.string.btn_action_text_color_set_preferred)) );
		tvLocDlrDtlGetDir.setTextSize(Integer.parseInt(getString(R.string.lbl_type_size)));
		tvLocDlrDtlGetDir.setGravity(Gravity.CENTER);
		tvLocDlrDtlGetDir.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The address is URL-encoded, so characters such as '#' or '&' stay in it.
				String sUrl = "http://maps.google.com/maps?daddr=" + Uri.encode(strDestAddress); 
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
				startActivity(intent);
			}
		});
		ivLocDlrDtlHdrWLogo = findViewById(R.id.ivLocDlrDtlHdrWLogo);
		// The header logo leads to the same return-to-main navigation as the preferred toggle.
		ivLocDlrDtlHdrWLogo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Go back to the home page
				Intent intent = new Intent();
				intent.setClassName(LocateDealerDetails.this, Constants.OWNERSHIPMAIN_CLASS);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("reverseIntent", true);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Serialises the dealer with Gson, encrypts it with the application's cipher and stores it
	 * under a key chosen by the select-dealer flag.
	 */
	private void saveDefaultDealer(DealerVO argVo){

		String app_pref_name = (String)getText(R.string.profile_dealer_name);
		SharedPreferences myPrefs = this.getSharedPreferences(app_pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		if(Constants.IS_FROM_SELECT_DEALER){
			try {
				prefsEditor.putString("selectedDealer", OwnershipCoreAppNew.getInstance(this).aesCiph.encrypt(gson.toJson(argVo)));
			} catch (SimpleCipher.EncryptionException e) {
				e.printStackTrace();
			}
			// Resetting the flag means later saves, on this screen or others, write
			// "defaultDealer" again.
			Constants.IS_FROM_SELECT_DEALER = false;
		}else{
			try {
				prefsEditor.putString("defaultDealer", OwnershipCoreAppNew.getInstance(this).aesCiph.encrypt(gson.toJson(argVo)));
			} catch (SimpleCipher.EncryptionException e) {
				e.printStackTrace();
			}
		}
		// commit writes synchronously; if encryption failed nothing was put, so the stored value
		// stays as it was.
		prefsEditor.commit();
	}
	
	/**
	 * Empties the dealer preferences file, which also removes any "selectedDealer" entry kept
	 * there.
	 */
	private void removeDefaultDealer()
	{
		String app_pref_name = (String)getText(R.string.profile_dealer_name);
		SharedPreferences myPrefs = this.getSharedPreferences(app_pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.clear();
		prefsEditor.commit();
	}
	
	/**
	 * Returns true only when a stored "defaultDealer" entry decrypts and parses, has its default
	 * flag set, and has the same dealer name as vo, ignoring case; any failure along the way
	 * yields false.
	 */
	private boolean isSavedDealerDefault(){
		boolean bReturn = false;
		DealerVO tmpVO = null;
		String app_pref_name = (String)getText(R.string.profile_dealer_name);
		SharedPreferences myPrefs = this.getSharedPreferences(app_pref_name, Context.MODE_PRIVATE);
		// Only the "defaultDealer" key is consulted; a "selectedDealer" entry has no effect on the
		// result.
		String jsonFromPref = myPrefs.getString("defaultDealer", null);
		if(jsonFromPref!=null){
			try {
				tmpVO = gson.fromJson(OwnershipCoreAppNew.getInstance(this).aesCiph.decrypt(jsonFromPref), DealerVO.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (SimpleCipher.EncryptionException e) {
				e.printStackTrace();
			}
		}
		
		try {
			
				if(tmpVO!=null && tmpVO.isDefaultDealer()){
					// Dealers are matched by name alone, so two dealers with the same name both
					// count as preferred.
					if(tmpVO.getDealerName().equalsIgnoreCase(vo.getDealerName())){
						bReturn = true;
					}
				}
		} catch (Exception e) {
		}
		
		return bReturn;
		
	}
	
	/**
	 * Returning false leaves every key event unconsumed, so normal handling continues.
	 */
	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		return false;
	}
	
	
	/**
	 * The map is fetched from the layout's SupportMapFragment only once; if getMap returns null,
	 * no camera move or marker is made.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
	    if (map == null) {
	        // Try to obtain the map from the SupportMapFragment.
	        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.locDlrDtlMapView1)).getMap();
	        // Check if we were successful in obtaining the map.
	        if (map != null) {
	            setUpMap();
	        }
	    }
	}

	/**
	 * Hides the zoom buttons, animates the camera to the dealer's coordinates and drops a marker
	 * there; the latitude and longitude strings must parse as doubles.
	 */
	private void setUpMap() {
		UiSettings uiSettings = map.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		// The zoom level comes from a string resource parsed as an integer.
		int intMapZoom = new Integer((String) getText(R.string.roadside_assist_map_zoom));
		Double lat4Zoom = Double.valueOf(vo.getLatitude());
		Double lng4Zoom = Double.valueOf(vo.getLongitude());
		CameraPosition dealerPosition = new CameraPosition.Builder()
		.target(new LatLng(lat4Zoom, lng4Zoom)).zoom(intMapZoom).build();
		// The camera animation is given no callback, so nothing runs when it finishes.
		map.animateCamera(CameraUpdateFactory.newCameraPosition(dealerPosition), null);
		map.addMarker(new MarkerOptions()
         .position(new LatLng(lat4Zoom, lng4Zoom))
         .icon(BitmapDescriptorFactory.fromResource(Constants.MAP_MARKER)));
	}
}
