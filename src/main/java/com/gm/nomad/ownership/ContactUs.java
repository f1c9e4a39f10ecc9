package com.gm.nomad.ownership;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.gm.gomobile.encryption.SimpleCipher;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.vo.DealerVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * It is a Contact Us Class and it provides access to Customer Assistance, RoadSide Assistance and Preferred Dealer pages.
 */

public class ContactUs extends Activity {
	private DealerVO preferredDealerVO = null;
	private Gson gson = new Gson();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
	}

	/**
	 * Public with a single View parameter, the form an android:onClick attribute needs; renaming
	 * it breaks any such layout binding.
	 */
	public void onRoadAssisAllModel(View v) {
		Intent myIntent = new Intent(this, RoadsideAssist.class);
		// These extra keys must match the ones the started activity reads.
		myIntent.putExtra("PHNO", getString(R.string.contact_us_phno));
		myIntent.putExtra("PHNO1", getString(R.string.contact_us_phno1));
		myIntent.putExtra("HName", getString(R.string.roadside_title));
		startActivity(myIntent);
	}

	public void onCustAsstSelected(View v) {
		Intent myIntent = new Intent(this, CustomerAssistance.class);
		myIntent.putExtra("PHNO", getString(R.string.roadside_assist_phno));
		myIntent.putExtra("HName", getString(R.string.custAssist_title));
		startActivity(myIntent);
	}

	public void onPrefDealSelected(View v) {
		// readPrefDealer also stores the dealer in preferredDealerVO, which the else branch sends,
		// so the call must come before the putExtra.
		Constants.IS_FROM_SELECT_DEALER = false;
		if(readPrefDealer() == null){		//If there is no preferred dealer(default dealer) specified then open the Dealer Locator Screen
			Intent myIntent = new Intent(this, LocateDealer.class);
			startActivity(myIntent);
		}
		else{							// Show the Default Dealer Info
			Intent myIntent = new Intent(this, LocateDealerDetails.class);							
			myIntent.putExtra("objDealer", preferredDealerVO);
			myIntent.putExtra("fromContact", "Preferred Dealer");
			startActivity(myIntent);
		}
	}
	
	
	/**
	 * Read the preferred(Default) Dealer from encrypted shared preferences.
	 */
	private DealerVO readPrefDealer(){
		String app_pref_name = (String) getText(R.string.profile_dealer_name);
		SharedPreferences myPrefs = getSharedPreferences(app_pref_name,MODE_PRIVATE);
		myPrefs.getString("firstName", getString(R.string.not_set));
		String jsonDefaultDealer = myPrefs.getString("defaultDealer", null);
		// The field is read afresh: a missing key, or a failed decrypt or parse, leaves it null.
		preferredDealerVO = null;
		if(jsonDefaultDealer != null){
			try {
				// The stored value is ciphertext; it is decrypted first and the plain JSON is then
				// parsed into a DealerVO.
				preferredDealerVO = gson.fromJson(OwnershipCoreAppNew.getInstance(this).aesCiph.decrypt(jsonDefaultDealer), DealerVO.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (SimpleCipher.EncryptionException e) {
				e.printStackTrace();
			}
		}
		return preferredDealerVO;
		
	}
	
	/*
	 * Display a popup that no default dealer is specified
	 */
	 private void displayAlertDialog() {
		    AlertDialog.Builder builder=new AlertDialog.Builder(this);
		    builder.setMessage(getString(R.string.default_dlr_not_specified))
		    	   .setCancelable(false)
		           .setNegativeButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		           });
		    AlertDialog alert=builder.create();
		    alert.show();   
	 }
}
