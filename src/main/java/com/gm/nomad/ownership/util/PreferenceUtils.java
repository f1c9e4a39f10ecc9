/*
 * Stores and reads the app's profile data in Android SharedPreferences: a list of vehicle
 * profiles, a default vehicle nickname, a personal profile, a default dealer, parking reminder
 * values, a "later" flag, a first-run marker and arbitrary string maps. The vehicle list, the
 * personal profile and the dealer values are Gson JSON strings encrypted through the aesCiph of
 * OwnershipCoreAppNew. Readers decrypt and then parse them, and writers serialize and then encrypt
 * before committing. Presence checks such as isVehicleProfile and isDefaultDlr build on those
 * readers, and isAllProfileInfoComplete combines them. updatetoLatestEncryption re-encrypts stored
 * values from the cipher held by OwnershipCoreApp into the one held by OwnershipCoreAppNew, which
 * is the only cipher the readers use.
 */
package com.gm.nomad.ownership.util;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.gm.gomobile.encryption.SimpleCipher.EncryptionException;
import com.gm.nomad.ownership.OwnershipCoreApp;
import com.gm.nomad.ownership.OwnershipCoreAppNew;
import com.gm.nomad.ownership.R;
import com.gm.nomad.ownership.exception.CompleteProfileException;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.PersProfileVO;
import com.gm.nomad.ownership.vo.VehProfileVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PreferenceUtils {
	
	/**
	 * Tag for every Log call here, and the prefix of the source string passed to
	 * CompleteProfileException.
	 */
	public static final String CLASS_NAME = "PreferenceUtils";
	/**
	 * Shared by all calls and overwritten on entry by most methods, so it holds the name of
	 * whichever method ran last; it only feeds log text and exception sources.
	 */
	public static String METHOD_NAME = "";
	
	/**
	 * One Gson instance does all JSON serialization and parsing for the static methods.
	 */
	private static Gson gson = new Gson();
	
	protected Context mContext = null;
	/**
	 * Set by both obtainPersonalProfile and obtainSharedPreference, so it holds whichever of those
	 * two files was opened last.
	 */
	protected SharedPreferences userPref = null;
	protected SharedPreferences vehPref = null;

    /**
     * Reads key "preference" from the file named by profile_vehicle_name. A non-empty value is
     * decrypted and then parsed as a JSON array of VehProfileVO. An empty value skips decryption
     * and goes to JsonFactory as is. Any exception is logged and rethrown, and null is returned
     * only if no preferences object is obtained.
     */
    public static ArrayList<VehProfileVO> readSavedVehPref (Context mContext )
    		throws Exception {
    	METHOD_NAME = "readSavedVehPref";
    	Log.i(CLASS_NAME, METHOD_NAME + " entering");
    	ArrayList<VehProfileVO> alVehProfileVO = null;
    	
        try {
            String prefName = (String)  mContext.getText(R.string.profile_vehicle_name);
            SharedPreferences myPrefs = mContext.getSharedPreferences(prefName, MODE_PRIVATE);
            if (null != myPrefs) {
                String jsonPref = myPrefs.getString("preference", "");
	            // Only a stored value is decrypted; the empty default means nothing was ever
	            // saved, so there is nothing to decrypt.
	            if (!jsonPref.equalsIgnoreCase("")){
	            	alVehProfileVO = JsonFactory.decompileJsonArray(OwnershipCoreAppNew.getInstance(mContext)
							             										.aesCiph.decrypt(jsonPref), VehProfileVO.class);
	            }else{
	            	alVehProfileVO = JsonFactory.decompileJsonArray(jsonPref, VehProfileVO.class);
	            }
            }
	        
        } catch (Exception e) {
        	Log.e(CLASS_NAME, METHOD_NAME + " " + e.getMessage());
 	        // Rethrown so that each caller decides; isVehicleProfile and isAnyVehicleProfile catch
 	        // it and answer false.
 	        throw e;
        }		 	
    	Log.i(CLASS_NAME, METHOD_NAME + " exiting");

    	return alVehProfileVO;
    }    
    
    /**
     * Keeps only the vehicles whose VIN is validated, in stored order, in a new list. Exceptions
     * from readSavedVehPref are not caught here and reach the caller.
     */
    public static ArrayList<VehProfileVO> readSavedValidatedVehPref ( Context mContext ) throws Exception
    {
      METHOD_NAME = "readSavedValidatedVehPref";
      
      ArrayList<VehProfileVO> alAllVehProfileVO = null;
      ArrayList<VehProfileVO> alVehProfileVO = new ArrayList<VehProfileVO>(); // Contains only validated vehicles
      VehProfileVO vo = null;
      
      alAllVehProfileVO = PreferenceUtils.readSavedVehPref( mContext );

      for ( Iterator<VehProfileVO> iterator = alAllVehProfileVO.iterator(); iterator.hasNext();) 
      {
    	vo = iterator.next();
    	if ( vo.isVinValidated() )
    	{
    	  alVehProfileVO.add( vo );
    	}
      }	
      
      return alVehProfileVO;
    }
    
    /**
     * Caches the personal profile file in the userPref field as well as returning it.
     */
    public SharedPreferences obtainPersonalProfile(Context mContext) {
        METHOD_NAME = "obtainPersonalProfile";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");

	    String prefName = (String) mContext.getText(R.string.profile_personal_name);

	    userPref = mContext.getSharedPreferences(prefName, MODE_PRIVATE);

        return userPref;
    }
    
    /**
     * Caches the vehicle profile file in the vehPref field as well as returning it.
     */
    public SharedPreferences obtainVehicleProfile(Context mContext) {
        METHOD_NAME = "obtainVehicleProfile";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");

	    String vehPrefName = (String) mContext.getText(R.string.profile_vehicle_name);
	    vehPref = mContext.getSharedPreferences(vehPrefName, MODE_PRIVATE);

        return vehPref;
    }
    
    /**
     * A personal profile counts as present when the plain "firstName" key is non-empty.
     * savePersonalPref writes that key next to the encrypted "PersProf", so this check needs no
     * decryption.
     */
    public static boolean isPersonalProfile(Context mContext) {
        METHOD_NAME = "isPersonalProfile";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");

	    String persProfName = (String) mContext.getText(R.string.profile_personal_name);
	    SharedPreferences persPrefs = mContext.getSharedPreferences(persProfName, MODE_PRIVATE);
	    
	    String strFirstName = persPrefs.getString("firstName","");
	    
	      boolean bPersProf = false;
	      
	      if (!strFirstName.equals("")){
	    	  bPersProf = true;
	      }
            
	      return bPersProf;
    }
    
    /**
     * True only when "defaultDealer" exists, decrypts, and parses to a non-null DealerVO. Parse
     * and encryption failures are printed and yield false, while other exception types are not
     * caught.
     */
    public static boolean isDefaultDlr(Context mContext) {
        METHOD_NAME = "isDefaultDlr";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");

        boolean bDlrProf = false;

        DealerVO preferredDealerVO = null;

	    String dlrProfName = (String) mContext.getText(R.string.profile_dealer_name);
	    SharedPreferences dlrPrefs = mContext.getSharedPreferences(dlrProfName, MODE_PRIVATE);

        String jsonFromPref = dlrPrefs.getString("defaultDealer", null);

        if (null != jsonFromPref)
        {
	        try 
	        {
	          preferredDealerVO = gson.fromJson(OwnershipCoreAppNew.getInstance(mContext)
	        		  														.aesCiph.decrypt(jsonFromPref),
	        		  													DealerVO.class);
	        } 
	        catch (JsonParseException e) 
	        {		
		        e.printStackTrace();
	        } 
		    catch (EncryptionException e) 
		    {
			    e.printStackTrace();
            }
        }
        
        if (preferredDealerVO != null){
      	  bDlrProf = true;
        }
            
        return bDlrProf;
    }
    
    /**
     * Decodes "defaultDealer" the same way isDefaultDlr does, but returns the DealerVO itself, or
     * null when the value is absent or fails to decrypt or parse.
     */
    public static DealerVO getDefaultDlr(Context mContext) {
        METHOD_NAME = "isDefaultDlr";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");

        DealerVO preferredDealerVO = null;

	    String dlrProfName = (String) mContext.getText(R.string.profile_dealer_name);
	    SharedPreferences prefs = mContext.getSharedPreferences(dlrProfName, MODE_PRIVATE);

        String jsonFromPref = prefs.getString("defaultDealer", null);

        if (null != jsonFromPref)
        {
	        try 
	        {
	          preferredDealerVO = gson.fromJson( OwnershipCoreAppNew.getInstance(mContext).aesCiph
	        		  											.decrypt( jsonFromPref), DealerVO.class );
	        }
	        catch (JsonParseException e)
	        {
	          e.printStackTrace();
	        }
	        catch (EncryptionException e) 
		    {
              e.printStackTrace();
            }
        }
    	
        return preferredDealerVO;
    }

    
    /**
     * Answers true at the first VIN-validated vehicle. Any exception while reading or iterating,
     * including one thrown on a null list, is printed and leaves the result false.
     */
    public static boolean isVehicleProfile(Context mContext) {
        METHOD_NAME = "isVehicleProfile";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");

	    boolean bVehProf = false;
	    try {
          ArrayList<VehProfileVO> alVehProfileVO = readSavedVehPref(mContext);
    
          Iterator<VehProfileVO> iterator = alVehProfileVO.iterator();

          while( iterator.hasNext() ) 
          {
    	    VehProfileVO vo = iterator.next();

    	    // Silently skip any invalid vehicles
    	    if ( !vo.isVinValidated() )
    		  continue;
    	
    	    bVehProf = true;
    	    break;
          }
	    } catch (Exception e) {
		    e.printStackTrace();
	    } 

      return bVehProf;
    }

    /**
     * Same as isVehicleProfile but ignores validation: any stored vehicle, validated or not, makes
     * it true.
     */
    public static boolean isAnyVehicleProfile(Context mContext) {

	    boolean bVehProf = false;
	    try {
          ArrayList<VehProfileVO> alVehProfileVO = readSavedVehPref(mContext);
    
          Iterator<VehProfileVO> iterator = alVehProfileVO.iterator();

          while( iterator.hasNext() ) {
    	    VehProfileVO vo = iterator.next();


    	    bVehProf = true;
    	    break;
          }
	    } catch (Exception e) {
		    e.printStackTrace();
	    } 

      return bVehProf;
    }
    
    /**
     * Works on a separate file, profile_vehicle_name_default, whose only key is "nickname". "On"
     * replaces the stored nickname. "Off" clears the file only if the stored nickname equals
     * argVo's, ignoring case, so turning off a non-default vehicle leaves the default alone. For
     * example, stored "Truck" with nickname "truck" and "Off" clears it. Any other flag commits no
     * change yet still returns true, and any exception returns false.
     */
    public static boolean saveDefaultVehicleProfile(Context mContext, VehProfileVO argVo) {
        METHOD_NAME = "saveDefaultVehicleProfile";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");
  
        boolean bSuccess = false;
        SharedPreferences myPrefs = null;
        SharedPreferences.Editor prefsEditor = null;
        try {
    	
            String prefName = (String) mContext.getText(R.string.profile_vehicle_name_default);

            myPrefs = mContext.getSharedPreferences(prefName, MODE_PRIVATE);
	        prefsEditor = myPrefs.edit();

	        if (argVo.getDefaultVehicle().equalsIgnoreCase("Off")){
	        	String prefNickname = myPrefs.getString("nickname","");
	        	if (prefNickname.equalsIgnoreCase(argVo.getNickName())){
		            prefsEditor.clear();
	        	}
	        }else if (argVo.getDefaultVehicle().equalsIgnoreCase("On")){
	        	prefsEditor.putString("nickname", argVo.getNickName());	            
	        }
            
	        // commit writes synchronously, so obtainDefaultVehicleProfile called right after sees
	        // the change.
	        prefsEditor.commit();

	        bSuccess = true;

        } catch(Exception e){
        }
        
        return bSuccess;
    }
    
    /**
     * Returns the stored default nickname, or "" when none is saved or reading fails.
     */
    public static String obtainDefaultVehicleProfile(Context mContext) {
        METHOD_NAME = "obtainDefaultVehicleProfile";
    	String strDefProfNickname = "";
        try {
    	
            String vehPrefName = (String) mContext.getText(R.string.profile_vehicle_name_default);
		
		    SharedPreferences vehPrefs = mContext.getSharedPreferences(vehPrefName, MODE_PRIVATE);
		      
		    strDefProfNickname = vehPrefs.getString("nickname","");
	
        } catch(Exception e){
        }
        
        return strDefProfNickname;
    }    

    /**
     * Returns exactly seven fixed keys. Each missing key maps to null, except expire_time, which
     * defaults to the string "0".
     */
    public static HashMap readSavedParkingPref ( Context mContext )
    {
        METHOD_NAME = "readSavedPref";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");
    
	    SharedPreferences myPrefs = null;
            
	    String prefName = (String) mContext.getText(R.string.park_remind_pref_name);

	    myPrefs = mContext.getSharedPreferences(prefName, MODE_PRIVATE);
      
        HashMap<String, String> hmSaved = new HashMap<String, String>();
        hmSaved.put("car_latitude", myPrefs.getString("car_latitude", null));
        hmSaved.put("car_longitude", myPrefs.getString("car_longitude", null));
        hmSaved.put("save_time", myPrefs.getString("save_time", null));
        hmSaved.put("meter_remind_time", myPrefs.getString("meter_remind_time", null));
        hmSaved.put("alarm_reminder_time", myPrefs.getString("alarm_reminder_time", null));
        hmSaved.put("note", myPrefs.getString("note", null));
        hmSaved.put("expire_time", myPrefs.getString("expire_time", "0"));
    
        Log.i(CLASS_NAME, METHOD_NAME + " exiting");
      
        return hmSaved;
    }

    /**
     * argMap must hold "prefname", the file to write. The loop does not skip that entry, so it is
     * also stored as a key. Every key and value must be a String, or a ClassCastException is
     * thrown; a null value throws NullPointerException at trim. Keys and values are trimmed, and
     * existing keys not in the map are kept.
     */
    public static void createPref(Context mContext, Map argMap )
    {
        METHOD_NAME = "createPref";
        
      
	    SharedPreferences myPrefs = null;
	    String app_pref_name = (String)argMap.get("prefname");
	    myPrefs = mContext.getSharedPreferences(app_pref_name, MODE_PRIVATE);

	    Editor prefsEditor = myPrefs.edit();
      
        // Get a set of the entries
        Set set = argMap.entrySet();
        // Get an iterator
        Iterator it = set.iterator();
        while(it.hasNext()) {
	        Map.Entry entry = (Map.Entry)it.next();
	        String sKey = (String)entry.getKey();
	        String sValue = (String)entry.getValue();
	        prefsEditor.putString(sKey.trim(), sValue.trim());
        }
        prefsEditor.commit();	
    }

    /**
     * Only the "prefname" entry of argMap is used. It returns the whole contents of that file as
     * given by getAll.
     */
    public static Map retrievePref(Context mContext, Map argMap )
    {
        METHOD_NAME = "createPref";
        
      
	    SharedPreferences myPrefs = null;
	    String app_pref_name = (String)argMap.get("prefname");
	   
	    // Initialize to null
        Map hmPrefContents = null;
	    
	    myPrefs = mContext.getSharedPreferences(app_pref_name, MODE_PRIVATE);
	    hmPrefContents = myPrefs.getAll();
        
	    return hmPrefContents;
    }
    
    /**
     * Mutates the caller's list in place and then stores all of it. When a vehicle whose nickname
     * equals sDefaultProfNickName has a non-null flag equal to "On", every other vehicle is set to
     * "Off". For example, [A On, B On, C Off] with default "B" ends as [A Off, B On, C Off]. A
     * non-empty default is required for this step. A single vehicle is always forced to "On".
     */
    public static void saveVehicleProfiles(Context argContext, ArrayList<VehProfileVO> alVehProfileVO, String sDefaultProfNickName){
    	String prefName = (String) argContext.getText(R.string.profile_vehicle_name);

	  	SharedPreferences myPrefs = argContext.getSharedPreferences(prefName, MODE_PRIVATE);
	  	Editor prefsEditor = myPrefs.edit();
	  	for (int i=0; i < alVehProfileVO.size(); i++){
	  		VehProfileVO obj = alVehProfileVO.get(i);
	    
	  		if (null != obj.getDefaultVehicle())
	  			if (!"".equals(sDefaultProfNickName))
	  				if (obj.getNickName().equals(sDefaultProfNickName))
	  					if (obj.getDefaultVehicle().equalsIgnoreCase("On"))
	  						for (int j=0; j < alVehProfileVO.size(); j++){
	  							VehProfileVO obj1 = alVehProfileVO.get(j);
	  							if (!obj1.getNickName().equals(sDefaultProfNickName)){
	  								obj1.setDefaultVehicle("Off");
	  								// Removing and re-adding at index j keeps the list size and
	  								// order unchanged, so both loop bounds and indexes stay valid.
	  								alVehProfileVO.remove(j);
	  								alVehProfileVO.add(j, obj1);
	  							}
	  						}
	  	}
	  	// If the user has only one vehicle, set the default to On.
	  	if (alVehProfileVO.size() == 1)
	  		alVehProfileVO.get(0).setDefaultVehicle("On");
	  
		try {
			// The whole list is serialized and replaces the stored array, in the format
			// readSavedVehPref decodes.
			prefsEditor.putString("preference", OwnershipCoreAppNew.getInstance(argContext).aesCiph.encrypt(gson.toJson(alVehProfileVO)));
		} catch (EncryptionException e) {
			e.printStackTrace();
		}
		// If encryption failed, nothing was put, so this commit leaves the previously stored list
		// unchanged.
		prefsEditor.commit();
    }
    

    /**
     * "LATER", ignoring case, records the later flag and skips validation. Any other button
     * validates first, and a CompleteProfileException stops the method before anything is saved.
     * Both paths that do not throw end by saving argVO as the personal profile.
     */
    public static void saveComplProfile(Context mContext, PersProfileVO argVO, String argButton) throws CompleteProfileException {
        
        METHOD_NAME = "saveComplProfile";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");
		
		try {	
	        if (argButton.equalsIgnoreCase("LATER")) {					        	
	        	saveLater(mContext);
		    } else {
		    	validatePersProfInput(mContext, argVO);
		    }
	 	} catch (CompleteProfileException ex) {
	 		throw ex;
	    }
	    savePersonalPref(mContext, argVO);
	}
    
    
	/**
	 * Checks run in a fixed order and only the first failure is reported: empty email, empty
	 * phone, empty first name, empty last name, phone format, then email format. For example, an
	 * empty email together with a malformed phone reports the email message. Each exception
	 * carries a title and message from resources and the source
	 * "PreferenceUtils.validatePersProfInput".
	 */
	private static void validatePersProfInput(Context mContext, PersProfileVO argVO) throws CompleteProfileException
	{
	      METHOD_NAME = "validatePersProfInput";
	      
	      CompleteProfileException ex = null;
	      
	      if(argVO.getEmail().length() == 0){
		
		      ex = new CompleteProfileException(mContext.getString(R.string.invalid_cont_method), mContext.getString(R.string.invalid_cont_method_email_msg), CLASS_NAME + "." + METHOD_NAME);
	      }else if(argVO.getPhone().length() == 0){
		
	    	  ex = new CompleteProfileException(mContext.getString(R.string.invalid_cont_method), mContext.getString(R.string.invalid_cont_method_phone_msg), CLASS_NAME + "." + METHOD_NAME);
	      }else if(argVO.getfName().length() == 0){
		
	    	  ex = new CompleteProfileException(mContext.getString(R.string.invalid_first_name), mContext.getString(R.string.invalid_first_name_msg), CLASS_NAME + "." + METHOD_NAME);
	      }else if(argVO.getlName().length() == 0){
		
	    	  ex = new CompleteProfileException(mContext.getString(R.string.invalid_last_name), mContext.getString(R.string.invalid_last_name_msg), CLASS_NAME + "." + METHOD_NAME);
	      }else if(argVO.getPhone().length() == 0){
			  
	          ex = new CompleteProfileException(mContext.getString(R.string.invalid_phone), mContext.getString(R.string.invalid_phone_missing_msg), CLASS_NAME + "." + METHOD_NAME);	    	  
		  }else if(!StringUtil.isValidPhoneNumber(argVO.getPhone())){
		  
		      ex = new CompleteProfileException(mContext.getString(R.string.invalid_phone), mContext.getString(R.string.invalid_phone_msg), CLASS_NAME + "." + METHOD_NAME);
	      }else if(!StringUtil.isValidEmailAddress(argVO.getEmail())){
		  
		      ex = new CompleteProfileException(mContext.getString(R.string.invalid_email), mContext.getString(R.string.invalid_email_msg), CLASS_NAME + "." + METHOD_NAME);
	      }
	      if(ex != null){
		      throw ex;
	      }
		  
	}

	/**
	 * Stores the encrypted JSON profile under "PersProf" and the plain first name under
	 * "firstName" for isPersonalProfile.
	 */
	private static void savePersonalPref(Context mContext, PersProfileVO argVO)
	{
	      METHOD_NAME = "savePersonalPref";
	      
	      String app_pref_name = (String)mContext.getText(R.string.profile_personal_name);
	      SharedPreferences myPrefs = mContext.getSharedPreferences(app_pref_name, MODE_PRIVATE);
	      Editor prefsEditor = myPrefs.edit();
		  
		  try {
         	  prefsEditor.putString("PersProf", OwnershipCoreAppNew.getInstance(mContext).aesCiph.encrypt(gson.toJson(argVO)));
         	  // Sits after the encrypt call inside the try, so an encryption failure skips both
         	  // keys and the later commit writes nothing new.
         	  prefsEditor.putString("firstName", argVO.getfName());
		} catch (EncryptionException e) {
            e.printStackTrace();
        }
	        
	        prefsEditor.commit();
	        
	}

	/**
	 * The && chain short-circuits, so the personal and vehicle checks run only after a default
	 * dealer is found. The vehicle check, which decrypts the whole list, runs last.
	 */
	public static boolean isAllProfileInfoComplete(Context mContext) {
        METHOD_NAME = "isAllProfileInfoComplete";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");
		
		boolean bExists = false;
		if (isDefaultDlr(mContext) && isPersonalProfile(mContext) && isVehicleProfile(mContext)  ){
		
			bExists = true;
		}
		return bExists;
	}

	/**
	 * Any entry in the "preflater" file counts as the user having chosen later; saveLater writes
	 * exactly one such entry.
	 */
	public static boolean isLaterChosen(Context mContext) {
        METHOD_NAME = "isLaterChosen";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");
		
		boolean bExists = false;
	    String app_pref_later = "preflater";
	    SharedPreferences myPrefs = mContext.getSharedPreferences(app_pref_later, MODE_PRIVATE);

	    Map<String,?> hmPrefContents = myPrefs.getAll();
	    if (hmPrefContents.size() > 0){

			bExists = true;
        }
		return bExists;
	}


    public static void saveLater(Context mContext)
    {
        METHOD_NAME = "saveLater";
        Log.i(CLASS_NAME, METHOD_NAME + " entering");

        // The file name doubles as both key and value; only the entry's presence is ever read
        // back.
        String app_pref_later = "preflater";
        SharedPreferences myPrefs = mContext.getSharedPreferences(app_pref_later, MODE_PRIVATE);
        Editor prefsEditor = myPrefs.edit();

        prefsEditor.putString(app_pref_later, app_pref_later);
      
        prefsEditor.commit();
      
        Log.i(CLASS_NAME, METHOD_NAME + " exiting");
    }

	/**
	 * Stays true until the "app_first_time" file holds any entry. saveFirstTime writes one, so a
	 * failed saveFirstTime leaves the next call still reporting a first run.
	 */
	public static boolean isFirstTimeRun(Context mContext) {
        METHOD_NAME = "isFirstTimeRun";

		boolean bFirstTime = true;
	    String pref_name = "app_first_time";
	    SharedPreferences myPrefs = mContext.getSharedPreferences(pref_name, MODE_PRIVATE);

	    Map<String,?> hmPrefContents = myPrefs.getAll();
	    if (hmPrefContents.size() > 0){
			bFirstTime = false;
        }
	    
		return bFirstTime;
	}
	
	/**
	 * Records the versionName of package sPkgName under "version". Any exception, such as an
	 * unknown package name, is printed and nothing is written.
	 */
	public static void saveFirstTime(Context mContext, String sPkgName){
	  METHOD_NAME = "saveFirstTime";
	  
      String pref_name = "app_first_time";
      
      try {
		 PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(sPkgName, 0);
		 String versionName = pinfo.versionName;
		 
         SharedPreferences myPrefs = mContext.getSharedPreferences(pref_name, MODE_PRIVATE);
         Editor prefsEditor = myPrefs.edit();

	     prefsEditor.putString("version", versionName);
         prefsEditor.commit();
         
      } catch (Exception e) {
		e.printStackTrace();
      }

	}
	
    /**
     * Same writing rules as createPref, but the file name comes as a separate argument, so argMap
     * needs no "prefname" entry. Keys and values must be non-null Strings and are trimmed.
     */
    public static void savePreferenceMap(Context mContext, Map argMap,
			String app_pref_name) {
		METHOD_NAME = "savePreferenceMap";
		Log.i(CLASS_NAME, METHOD_NAME + " (saving prefs for key: " + app_pref_name + ")");

		SharedPreferences myPrefs = null;

		/* Open preferences */
		myPrefs = mContext.getSharedPreferences(app_pref_name, MODE_PRIVATE);
		Editor prefsEditor = myPrefs.edit();

		// Get a set of the entries
		Set set = argMap.entrySet();
		// Get an iterator
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String sKey = (String) entry.getKey();
			String sValue = (String) entry.getValue();
			prefsEditor.putString(sKey.trim(), sValue.trim());
		}
		prefsEditor.commit();

		Log.i(CLASS_NAME, METHOD_NAME + " DONE");
	}

	/**
	 * Opens any named file and caches it in userPref, the same field obtainPersonalProfile uses.
	 */
	public SharedPreferences obtainSharedPreference(Context mContext, String prefName) {
        METHOD_NAME = "obtainSharedPreference";
        Log.i(CLASS_NAME, METHOD_NAME + " (obtaining prefs for key: " + prefName + ")");

	    userPref = mContext.getSharedPreferences(prefName, MODE_PRIVATE);

        return userPref;
    }

    /**
     * Re-encrypts four stored values: vehicle "preference", dealer "defaultDealer" and
     * "selectedDealer", and personal "PersProf". Each is decrypted with OwnershipCoreApp's cipher
     * and encrypted with OwnershipCoreAppNew's, which every reader here decrypts with, so it must
     * run before those reads for values written with the other cipher. A failure on one value is
     * printed and leaves that value as is, while the others still proceed. The plain "firstName"
     * key is left untouched.
     */
    public static void updatetoLatestEncryption(Context context){
		String vehPref = (String)context.getText(R.string.profile_vehicle_name);
		SharedPreferences myVehPrefs = context.getSharedPreferences(vehPref, MODE_PRIVATE);
		if (null != myVehPrefs) {
			String jsonPref = myVehPrefs.getString("preference", "");
			if (!jsonPref.equalsIgnoreCase("")){
				try {
					String sDecValue = OwnershipCoreApp.getInstance().aesCiph.decrypt(jsonPref);

					// apply updates the in-memory preferences at once and writes to disk in the
					// background, so reads later in the same process already see the re-encrypted
					// value.
					myVehPrefs.edit().putString("preference", OwnershipCoreAppNew.getInstance(context)
							.aesCiph.encrypt(sDecValue)).apply();
				} catch (EncryptionException e) {
					e.printStackTrace();
				}
			}
		}


		String dlrProfName = (String) context.getText(R.string.profile_dealer_name);
		SharedPreferences dlrPrefs = context.getSharedPreferences(dlrProfName, MODE_PRIVATE);

		if (null != dlrPrefs)
		{
			String jsonFromPrefD = dlrPrefs.getString("defaultDealer", null);
			// Both dealer values are read before either is rewritten, and each gets its own editor
			// and apply.
			String jsonFromPrefS = dlrPrefs.getString("selectedDealer", null);

			if (null != jsonFromPrefD)
			{
				try
				{
					String sDecValue = OwnershipCoreApp.getInstance().aesCiph.decrypt(jsonFromPrefD);

					dlrPrefs.edit().putString("defaultDealer", OwnershipCoreAppNew.getInstance(context)
							.aesCiph.encrypt(sDecValue)).apply();
				}
				catch (JsonParseException e)
				{
					e.printStackTrace();
				}
				catch (EncryptionException e)
				{
					e.printStackTrace();
				}
			}
			if (null != jsonFromPrefS)
			{
				try
				{
					String sDecValue = OwnershipCoreApp.getInstance().aesCiph.decrypt(jsonFromPrefS);

					dlrPrefs.edit().putString("selectedDealer", OwnershipCoreAppNew.getInstance(context)
							.aesCiph.encrypt(sDecValue)).apply();
				}
				catch (JsonParseException e)
				{
					e.printStackTrace();
				}
				catch (EncryptionException e)
				{
					e.printStackTrace();
				}
			}
		}


		String persPref = (String) context.getText(R.string.profile_personal_name);
		SharedPreferences userPref = context.getSharedPreferences(persPref, MODE_PRIVATE);
		if (null != userPref) {

			String jsonFromPref = userPref.getString("PersProf", null);
			if (null != jsonFromPref)
			{
				try {
					String sDecValue = OwnershipCoreApp.getInstance().aesCiph.decrypt(jsonFromPref);

					userPref.edit().putString("PersProf", OwnershipCoreAppNew.getInstance(context)
							.aesCiph.encrypt(sDecValue)).apply();
				} catch (EncryptionException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
