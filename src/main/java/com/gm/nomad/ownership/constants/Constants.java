/*
 * Holds process-wide settings as static fields of one class, so every part of the program reads
 * and writes a single shared copy with no locking. A few values are final. Most are mutable ints
 * and Strings that start at 0, an empty string or a fixed default. Several groups assign small
 * numeric codes to form elements, services and menu items, and two strings give date format
 * patterns. A static initializer fills a map from dealer type codes to display labels.
 */
package com.gm.nomad.ownership.constants;

import java.util.HashMap;

public class Constants {
	/**
	 * Final String fields set from literals are compile-time constants, so their values are copied
	 * into each class that uses them, and changing one means recompiling those classes.
	 */
	public static final String AUTH_DES_KEY = "YOUR_AUTH_DES_KEY";
	public static final String CIPHER_PASS = "YOUR_CIPHER_PASS";
	
	/**
	 * Being final, these two codes can serve as switch case labels; the non-final int fields below
	 * cannot.
	 */
	public static final int TAKE_PICTURE = 1;
	public static final int METER_SET = 2;
	
	public static final String splashText = "Qsdfgjkl234:rb9_ sakdl2398FW=f.sk567b";
	
	/**
	 * Non-final, so any code can reassign these at run time; readers see an empty string, or "US"
	 * for COUNTRY, until something does.
	 */
	public static String APP_MAKE = "";
	public static String LANGUAGE = "";
	public static String COUNTRY = "US";
	public static String COUNTRY_4_SERVICES = "";
	
	//Resource directories and background image name
	public static String XMLDIR = "/xml";
	/**
	 * Each directory string starts with '/', so joining one to a base path that already ends in
	 * '/' gives a double slash.
	 */
	public static String HTMLDIR = "/html";
	public static String IMGDIR = "/images";
	public static String FONTDIR = "/fontsyms";
	public static String IMAGE_NAME = "cad_background";
	
	//Used for different variations of background on list views
	public static int CUSTOM_CELL_BACKGROUND = 0;
	/**
	 * These int fields start at 0, so a 0 read from any of them cannot be told apart from a value
	 * that was never assigned.
	 */
	public static int CUSTOM_CELL_BACKGROUND_LIST = 0;
	
	public static int BTN_SET_AS_PREFERRED = 0;
	public static int BTN_REMOVE_AS_PREFERRED = 0;
	public static int BTN_HOME_FIND_MY_CAR = 0;
	
	public static int ICON_ANDROID = 0;
	
	//android map marker icons 
	public static int MAP_MARKER = 0;
	public static int MAP_MARKER_EMPTY = 0;
	//android map GPS icon
	public static int MAP_GPS = 0;
	
	//Menu items for personal profile and preferred dealership 
	public static int BTN_SET_PREFERRED_DEALER_MENU = 0;
	public static int BTN_EDIT_PREFERRED_DEALER_MENU = 0;
	public static int BTN_SET_PERSONAL_PROFILE_MENU = 0;
	public static int BTN_EDIT_PERSONAL_PROFILE_MENU = 0;
	public static int BTN_EDIT_VEH_PROFILE_MENU = 0;
	public static int BTN_SET_VEH_PROFILE_MENU = 0;
	
	public static int BTN_CLEAR = 0;
	
	public static int NOT_SET_COLOR = 0;
	public static int NOT_SET = 0;
	
	
	//Customer Specific CAD Parameters
	public static String BRAND_MANUAL_HTML = "";
	public static String PARKING_METER_BCAST_PKG = "";
	public static String PARKING_METER_BCAST_CLASS = "";
	public static String OWNERSHIPMAIN_CLASS = "";
	
	//Customer specific background images
	public static int DRAWABLE_VEH_HDR_WITH_LOGO_PORT = 0;
	public static int DRAWABLE_VEH_HDR_WITH_LOGO_LAND = 0;
	
	public static int IV_VEH_PROF_HDR_W_LOGO = 0;
	public static int IV_EDIT_VEH_HDR_W_LOGO = 0;
	public static int IV_LOC_DLR_RESULT_HDR_W_LOGO = 0;
	public static int IV_CHECK_OFFERS_HDR_W_LOGO = 0;
	public static int IV_SCHED_SERV_HDR_W_LOGO = 0;
	public static int IV_PARK_REMIND_HDR_W_LOGO = 0;
	public static int IV_LOC_DLR_HDR_W_LOGO = 0;
	public static int IV_OWN_MAN_SRCH_RESULT_HDR_W_LOGO = 0;
	public static int IV_LIGHT_IND_HDR_W_LOGO = 0;
	public static int IV_OWN_MAN_VIDEO_HDR_W_LOGO = 0;
	
	//Customer specific buttons
	public static int BTN_SEND = 0;
	public static int BTN_DONE = 0;
	public static int BTN_ROADSIDE_ASSIST = 0;
	public static int BTN_LOC_DLR_CUR_LOC = 0;
	public static int BTN_LOC_DLR_BY_ZIP = 0;
	public static int BTN_LOC_DLR_BY_NAME = 0;
	public static int BTN_LOC_MY_PREF_DLR = 0;
	public static int BTN_LOC_DEALER_RADIUS = 0;
	public static int BTN_SET_EDIT_PERS_PROF = 0;
	public static int BTN_SET_EDIT_VEH_PROF = 0;
	public static int BTN_SET_EDIT_PREF_DLR = 0;
	public static int BTN_SUBMIT = 0;
	public static int IV_PREF_DEALER_BCKGRND = 0;
	public static int IV_PREF_COMPLETE_PROFILE_BCKGRND = 0;
	public static int IV_PREF_COMPLETE_PROFILE_BCKGRND_WITH_FOUR_ROWS = 0;
	public static int IV_PREF_COMPLETE_PROFILE_BCKGRND_WITH_FIVE_ROWS = 0;
	
	// The CI_ID used to identify the element
	public static int ET_CI_FNAME = 1;
	/**
	 * The element ids run from 1 to 17 with no gaps, so a new element should take 18 to stay
	 * unique in this group.
	 */
	public static int ET_CI_LNAME = 2;
	public static int ET_CI_PHONE = 3;
	public static int ET_CI_EMAIL = 4;
	public static int ET_CI_CPREF = 5;
	public static int SP_CI_CONTTYPESPINNER = 6;
	public static int SP_CI_YEARS = 7;
	public static int SP_CI_MODELS = 8;
	public static int SP_CI_TITLESSPINNER = 9;
	public static int ET_CI_TITLE = 10;
	public static int ET_CI_PREFERED_CONTACT_METHOD = 11;
	public static int SP_CI_ENGINE = 12;
	public static int SP_CI_FRNDP = 13;
	public static int SP_CI_PCL = 14;
	public static int SP_CI_PE = 15;
	public static int SP_CI_PMY = 16;
	public static int SP_CI_SVID = 17;
	
	/**
	 * Each tag's text equals the name of its id field, except titles: the tag is "SP_CI_TITLES"
	 * while the id field is SP_CI_TITLESSPINNER.
	 */
	public static String SP_CI_YEARS_TAG = "SP_CI_YEARS";
	public static String SP_CI_MODELS_TAG = "SP_CI_MODELS";
	public static String SP_CI_TITLES_TAG = "SP_CI_TITLES";
	public static String SP_CI_ENGINE_TAG = "SP_CI_ENGINE";
	public static String SP_CI_FRNDP_TAG = "SP_CI_FRNDP";
	public static String SP_CI_PCL_TAG = "SP_CI_PCL";
	public static String SP_CI_PE_TAG = "SP_CI_PE";
	public static String SP_CI_PMY_TAG = "SP_CI_PMY";
	public static String SP_CI_SVID_TAG = "SP_CI_SVID";
	
	//Service identifiers
	public static int VIN_SERVICE = 1;
	/**
	 * Codes are unique only within a group: VIN_SERVICE, ET_CI_FNAME and TAKE_PICTURE all equal 1.
	 */
	public static int SCHED_SERVICE_SERVICE = 2;
	public static int OFFERS_SERVICE = 3;
	public static int YOUTUBE_SERVICE = 4;
	public static int LOC_DEALER_SERVICE = 5;
	
	public static int VEHICLE_PROFILE_LIST_LAYOUT = 9;
	
	//Menu items 
	public static int MENU_EULA=0; 
	/**
	 * MENU_EULA is 0, the same value as every unset int field above.
	 */
	public static int MENU_PRIVACY=1; 
	public static int MENU_ABOUT=2;
	public static int MENU_INFO=3;
	
	//For getting CanadianService Date
	public static String CANADIAN_SVC_SRC_DATEFORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";
	/**
	 * The source pattern matches the layout of java.util.Date.toString(); reformatting with the
	 * target pattern keeps only the short month name, the day and the year.
	 */
	public static String CANADIAN_SVC_TGT_DATEFORMAT = "MMM dd, yyyy";
	
	public static int ADD_PHOTO_BACKGROUND = 0;
	
	public	static	String	NOMAD_DB_PATH	=	"";
	
	public static int FONT_WEIGHT = 0;
	public static int FONT_WEIGHT_BTN = 0;
	public static int FONT_COLOR_MAINMENU = 0;
	
	/**
	 * Starting at 101 keeps these ids clear of the 1 to 17 element codes and the 1 to 5 service
	 * codes.
	 */
	public static int id_icon1 = 101;
	public static int id_icon2 = 102;
	public static int id_icon3 = 103;
	public static int id_icon4 = 104;
	public static int id_icon5 = 105;
	public static int id_icon6 = 106;
	public static int id_icon7 = 107;
	public static int id_icon8 = 108;
	public static int id_icon9 = 109;
	
	
	/**
	 * Declared as a raw Class and null until assigned, so dereferencing it first throws
	 * NullPointerException.
	 */
	public static Class MainActivityClass = null; 
	public static String COUNTRY_SELECTED = ""; 
	public static boolean FIRST_TIME_CHECK = false;

	public static int PROFILE_VEHICLE_ID = 0; 
	public static boolean IS_FROM_SELECT_DEALER=false;
	public static boolean IS_FROM_CONTACT_US=false;


    /**
     * Keys are codes joined by '|' in one fixed order, so a lookup must use that exact string:
     * "DA_PC|Service" gives "Sales Outlet; Service Center", while "DDSA" alone or a reordered key
     * gives null.
     */
    public static HashMap<String,String> dealerType=new HashMap<String,String>();
    static {
        // The static block runs once when the class initializes, after the field above is created,
        // so all six entries exist before any code reads the map.
        dealerType.put("DA_PC","Sales Outlet");
        dealerType.put("DA_PC|Service","Sales Outlet; Service Center");
        dealerType.put("DA_PC|Used Car Center","Sales Outlet; Pre-Owned Vehicles");
        dealerType.put("DA_PC|Service|Used Car Center","Sales Outlet; Service Center; Pre-Owned Vehicles");
        dealerType.put("DDSA|Service","Service Center");
        dealerType.put("DDSA|Service|Used Car Center","Service Center; Pre-Owned Vehicles");

    }



	
}
