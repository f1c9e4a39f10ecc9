package com.gm.nomad.ownership.vo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gm.nomad.ownership.R;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.exception.CompleteProfileException;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.google.api.client.util.ArrayMap;

import java.util.HashMap;

/**
 * Value Object class to store Web Service preferences
 */
public class WebServiceConfigVO {
	/**
	 * Resource id, turned into text with getText to name the SharedPreferences file.
	 */
	public static final int PREFERENCES_KEY = R.string.profile_web_service_name; //Web Service Name
	private String countryCode;
	
	private Context mContext = null;
	
	/**
	 * Mapping between country ISO3166 codes, and display names.  
	 */
	private ArrayMap<String, String> countryCodesList = null; 
	/**
	 * Keyed by the lower-cased display name with upper-cased codes as values, so setCountry
	 * matches names in any case.
	 */
	private ArrayMap<String, String> reverseCountryCodesList = null; 

	public WebServiceConfigVO(String countryCode,Context mContext){
		this.countryCode = countryCode;
		this.mContext = mContext;
	}

	/**
	 * Lazy synchronised loading of country names and codes mapping.
	 */
	private synchronized void lazyLoadCountryMappings(){
		// Loads only once. Without a Context the maps stay null, and getCountry and the name
		// getters then throw NullPointerException.
		if(mContext==null || countryCodesList!=null)return;
		countryCodesList = new ArrayMap<String,String>();
		reverseCountryCodesList = new ArrayMap<String,String>();
		String[] countryCodes = mContext.getResources().getStringArray(R.array.supported_countries_iso3166);
		for(int i = 0; i < countryCodes.length; i++){
			// Display named loaded from resources, by "country_" and ISO 3166 code identifier.
			// If no resource, code displayed.
			String countryName = countryCodes[i].toUpperCase();
			// For example, code "de" looks up the string "country_de". An id of 0 means there is
			// none, and "DE" is shown instead.
			int resourceId = mContext.getResources().getIdentifier("country_"+countryCodes[i].toLowerCase(), "string", mContext.getPackageName());
			if(resourceId != 0){
				countryName = mContext.getString(resourceId);
			}
			countryCodesList.add(countryCodes[i].toUpperCase(), countryName);
			reverseCountryCodesList.add(countryName.toLowerCase(), countryCodes[i].toUpperCase());
		}
	}
	/**
	 * Validates the web service configuration input.
	 * @param argVO
	 * @throws CompleteProfileException 
	 */
	public static void validateInput(Context mContext, WebServiceConfigVO argVO) throws CompleteProfileException{
		// No exceptiopn is thrown as there isn't validation for the Country Of User
		PreferenceUtils.METHOD_NAME = "validateWebServiceConfigInput";

	}

	/**
	 * "LATER" in any case skips validation and calls saveLater. Any other button validates. In
	 * both cases the country code is saved afterwards.
	 */
	public static void saveShared(Context mContext, WebServiceConfigVO argVO, String argButton) throws CompleteProfileException {

	    final String methodName = "saveComplProfile";

		PreferenceUtils.METHOD_NAME = methodName;
		Log.i("PreferenceUtils", methodName +" entering");
		try {
			if(argButton.equalsIgnoreCase("LATER")) {
				PreferenceUtils.saveLater(mContext);
			}else {
				validateInput(mContext,argVO);	
			}
		} catch (CompleteProfileException ex){
			throw ex;
		}
	
		HashMap<String,String> hm = new HashMap<String,String>();
		// getCountryCode() fills in a detected code when none is set, so the detected default is
		// what gets stored.
		hm.put("countryCode", argVO.getCountryCode());
	
		PreferenceUtils.savePreferenceMap(mContext, hm, (String) mContext.getText(PREFERENCES_KEY));
	}

	public static WebServiceConfigVO loadShared(Context mContext) {
		PreferenceUtils pu = new PreferenceUtils();
		
		SharedPreferences sharedPref = pu.obtainSharedPreference(mContext, (String) mContext.getText(PREFERENCES_KEY));
		// A missing key gives a null code, so getCountryCode() falls back to detection later.
		return new WebServiceConfigVO(sharedPref.getString("countryCode", null),mContext);
	}

	public static boolean isInShared(Context mContext) {
		SharedPreferences sharedPref = mContext.getSharedPreferences((String) mContext.getText(PREFERENCES_KEY), Context.MODE_PRIVATE);
		boolean resp = true;
		String temp = sharedPref.getString("countryCode", "");
		// A stored empty string counts as absent, the same as a missing key.
		if(temp.equals("")) {
			resp = false;
		}
		return resp;
	}

	
	/**
	 * @return ISO 3166 code, or detecting the country if not set.
	 */
	public String getCountryCode() {
		// The detected value is cached in countryCode, so later calls skip detection.
		if(countryCode == null || countryCode.equals("")){
			countryCode = tryDetectCountry();
		}
		
		return countryCode;
	}

	private String tryDetectCountry(){
		String fallbackCountryCode = mContext.getString(R.string.default_country);
		if(!Constants.LANGUAGE.equals("")){
			// A language-specific "default_country_for_language_<lang>" resource overrides the
			// generic default. Only that override is upper-cased.
			int defaultCountryResourceId = mContext.getResources().getIdentifier("default_country_for_language_"+Constants.LANGUAGE.toLowerCase(), "string", mContext.getPackageName());
			if(defaultCountryResourceId != 0){
				fallbackCountryCode = mContext.getString(defaultCountryResourceId).toUpperCase();
			}
		}
		return fallbackCountryCode;

	}

		
	/**
	 * @param countryCode
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return The country display name for the user
	 */
	public String getCountry() {
		lazyLoadCountryMappings();
		String display = "";
		// Returns an empty string when there is no code. An unmapped code is shown in its
		// upper-cased form.
		if(getCountryCode() != null && !getCountryCode().equals("")){
			display = countryCodesList.get(getCountryCode().toUpperCase());
			if(display == null || display.equals("")) display = getCountryCode().toUpperCase();
		}
		
		return display;
	}

	/**
	 * Sets country based on the display name thought. 
	 * Sets country to auto-detected value, where the display name is wrong or not 
	 * supported.
	 * @return false if country is set to auto detected value.
	 */
	public boolean setCountry(String countryName){
		lazyLoadCountryMappings();
		// countryName must not be null.
		String putCountryCode = reverseCountryCodesList.get(countryName.toLowerCase());
		if(putCountryCode == null || putCountryCode.equals("")){
			countryCode = tryDetectCountry();
			return false; 
		} else {
			countryCode = putCountryCode; 
		}
		return true;
	}

	public String[] getCountriesNamesWithAutoDetection(){
		lazyLoadCountryMappings();
		// Index 0 is the auto-detect label, so entry i+1 is country i, in the order of the
		// resource array.
		String[] countries = new String[countryCodesList.size()+1]; 
		countries[0] = mContext.getString(R.string.country_try_detect);
		for(int i=0; i < countryCodesList.size(); i++){
			countries[i+1] = countryCodesList.getValue(i);
		}
		return countries;
	}

	public String[] getCountriesNames(){
		lazyLoadCountryMappings();
		String[] countries = new String[countryCodesList.size()]; 
		for(int i=0; i < countryCodesList.size(); i++){
			countries[i] = countryCodesList.getValue(i);
		}
		return countries;
	}

	/**
	 * Switches the configured brand to its counterpart name depending on whether the country is
	 * GB. Any other brand string is returned unchanged.
	 */
	public String getBrand(){
		String applicationBrand = mContext.getString(R.string.application_brand);
		if(applicationBrand.equalsIgnoreCase("Opel") &&  getCountryCode().equalsIgnoreCase("GB")){
			applicationBrand = "Vauxhall";
		} else if(applicationBrand.equalsIgnoreCase("Vauxhall") &&  !getCountryCode().equalsIgnoreCase("GB")){
			applicationBrand = "Opel";
		}
		return applicationBrand;
	}
}
