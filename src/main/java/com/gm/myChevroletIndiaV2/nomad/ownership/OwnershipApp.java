/*
 * Application subclass that runs once per process start. It fills the static fields of Constants
 * with locale codes, drawable, string and view resource ids, directory names and class references
 * for other code to read. onCreate stores the instance for getInstance, builds the CipherHelper
 * from a fixed string and then calls setPersistentValues. Because the values live in static
 * fields, they last only as long as the process and are filled again by each onCreate.
 */
package com.gm.myChevroletIndiaV2.nomad.ownership;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.util.CipherHelper;

/**
 * The OwnershipApp class initializes the application context.
 */
public class OwnershipApp extends Application {

    public CipherHelper aesCiph;
    protected Resources resources;
    protected Configuration conf;
    /**
     * Set only in onCreate, so getInstance returns null if it is called before the Application has
     * been created.
     */
    private static OwnershipApp singleton;

    public static OwnershipApp getInstance() {
        return singleton;
    }

    /**
     * Initializes the application state and the static constants.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        // Stored first, so getInstance returns this object from here on.
        singleton = this;
        resources = getResources();
        String key = "A._BXNyAB RqYX*:ZhLnNl Y3VyaXA;,AAA AktleVJ//lcL35 1bQA";
        // Created once per process and held in a public field, so other code can reach the helper
        // through getInstance().
        aesCiph = new CipherHelper(key);

        // LANGUAGE and COUNTRY are set again from the same locale in setPersistentValues, so both
        // writes give equal values. getISO3Country gives a three-letter code such as FRA and
        // throws MissingResourceException when the locale has none.
        Constants.LANGUAGE = resources.getConfiguration().locale.getLanguage();
        Constants.COUNTRY = resources.getConfiguration().locale.getISO3Country();

        // These three button ids are assigned the same values again inside setPersistentValues.
        Constants.BTN_SEND = R.drawable.hol_btn_toolbar_action_52x32;
        Constants.BTN_DONE = R.drawable.hol_btn_toolbar_action_52x32;
        Constants.BTN_ROADSIDE_ASSIST = R.drawable.hol_btn_call_272x41;
        setPersistentValues();
    }

    /**
     * Sets the static resource ids and values used throughout the application,
     * including the language and country of the current locale.
     */
    private void setPersistentValues() {
        // This local variable shadows the field of the same name, and both come from
        // getResources().
        Resources resources = getResources();
        Constants.LANGUAGE = resources.getConfiguration().locale.getLanguage();
        Constants.COUNTRY = resources.getConfiguration().locale.getISO3Country();
        // two-letter country code used when talking to the services
        Constants.COUNTRY_4_SERVICES = resources.getConfiguration().locale.getCountry();

        Constants.APP_MAKE = "ChevFrance";

        Constants.CUSTOM_CELL_BACKGROUND = R.drawable.hol_custom_cell_background_300x47;
        Constants.BTN_SET_AS_PREFERRED = R.drawable.hol_btn_action_121x45;
        Constants.BTN_REMOVE_AS_PREFERRED = R.drawable.hol_btn_action_red_121x45;
        Constants.BTN_HOME_FIND_MY_CAR = R.drawable.che_btn_home_find_my_car_87x105;
        Constants.ICON_ANDROID = R.drawable.icon_android;
        Constants.MAP_MARKER = R.drawable.hol_map_marker;
        // Both marker constants point to one drawable, so the empty and normal markers look the
        // same.
        Constants.MAP_MARKER_EMPTY = R.drawable.hol_map_marker;
        Constants.MAP_GPS = R.drawable.hol_map_gps;
        // Package and class names are kept as plain strings, so renaming the receiver or the main
        // activity class means updating these literals by hand.
        Constants.PARKING_METER_BCAST_PKG = "com.gm.myChevroletIndiaV2.nomad.ownership";
        Constants.PARKING_METER_BCAST_CLASS = "com.gm.myChevroletIndiaV2.nomad.ownership.ParkingReminderBroadcastReceiver";
        Constants.OWNERSHIPMAIN_CLASS = "com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain";

        // Many menu buttons share one submenu drawable, but each has its own constant so one can
        // be changed without touching the others.
        Constants.BTN_SET_PREFERRED_DEALER_MENU = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_EDIT_PREFERRED_DEALER_MENU = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_SET_PERSONAL_PROFILE_MENU = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_EDIT_PERSONAL_PROFILE_MENU = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_EDIT_VEH_PROFILE_MENU = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_SET_VEH_PROFILE_MENU = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_DONE = R.drawable.hol_btn_toolbar_action_52x32;
        Constants.NOT_SET_COLOR = Color.RED;
        Constants.NOT_SET = R.string.not_set;

        // Each directory name starts with a slash, so joining it to a base path needs no extra
        // separator.
        Constants.XMLDIR = "/xml";
        Constants.HTMLDIR = "/html";
        Constants.IMGDIR = "/images";
        Constants.FONTDIR = "/fontsyms";

        Constants.BRAND_MANUAL_HTML = "http://gmmobileapps.gm.com.edgesuite.net/chevrolet/";

        Constants.DRAWABLE_VEH_HDR_WITH_LOGO_PORT = R.drawable.hol_header_holden_480x39;
        Constants.DRAWABLE_VEH_HDR_WITH_LOGO_LAND = R.drawable.hol_header_holden_480x39;
        Constants.IV_VEH_PROF_HDR_W_LOGO = R.id.ivVehProfHdrWLogo;
        Constants.IV_EDIT_VEH_HDR_W_LOGO = R.id.ivEditVehHdrWLogo;
        Constants.IV_LOC_DLR_RESULT_HDR_W_LOGO = R.id.ivLocDlrResultHdrWLogo;
        Constants.IV_CHECK_OFFERS_HDR_W_LOGO = R.id.ivCheckOffersHdrWLogo;
        Constants.IV_SCHED_SERV_HDR_W_LOGO = R.id.ivSchedServHdrWLogo;
        Constants.IV_PARK_REMIND_HDR_W_LOGO = R.id.ivParkRemindHdrWLogo;
        Constants.IV_LOC_DLR_HDR_W_LOGO = R.id.ivLocDlrHdrWLogo;
        Constants.IV_OWN_MAN_SRCH_RESULT_HDR_W_LOGO = R.id.ivOwnManSrchResultHdrWLogo;
        Constants.IV_LIGHT_IND_HDR_W_LOGO = R.id.ivLightIndHdrWLogo;
        Constants.IV_OWN_MAN_VIDEO_HDR_W_LOGO = R.id.ivOwnManVideoHdrWLogo;
        Constants.BTN_SEND = R.drawable.hol_btn_toolbar_action_52x32;
        Constants.BTN_ROADSIDE_ASSIST = R.drawable.hol_btn_call_272x41;

        Constants.BTN_LOC_DLR_CUR_LOC = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_LOC_DLR_BY_ZIP = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_LOC_DLR_BY_NAME = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_LOC_MY_PREF_DLR = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_LOC_DEALER_RADIUS = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_SET_EDIT_PERS_PROF = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_SET_EDIT_VEH_PROF = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_SET_EDIT_PREF_DLR = R.drawable.hol_btn_submenu_178x45;
        Constants.BTN_SUBMIT = R.drawable.hol_btn_toolbar_action_52x32;

        Constants.IV_PREF_DEALER_BCKGRND = R.drawable.hol_custom_cell_background_300x89;
        Constants.IV_PREF_COMPLETE_PROFILE_BCKGRND = R.drawable.hol_custom_cell_background_with_line_300x270;
        Constants.IV_PREF_COMPLETE_PROFILE_BCKGRND_WITH_FOUR_ROWS = R.drawable.hol_custom_cell_background_with_line_300x180;
        Constants.IV_PREF_COMPLETE_PROFILE_BCKGRND_WITH_FIVE_ROWS = R.drawable.hol_custom_cell_background_with_line_300x225;
        Constants.ADD_PHOTO_BACKGROUND = R.drawable.hol_custom_cell_background_add_photo_100x68;

        // This absolute path is built from the package name and ends in a slash, so it must change
        // if the package name changes.
        Constants.NOMAD_DB_PATH = "/data/data/com.gm.myChevroletIndiaV2.nomad.ownership/databases/";

        // static font settings for use throughout the application
        Constants.FONT_WEIGHT = Typeface.NORMAL;
        Constants.FONT_WEIGHT_BTN = Typeface.NORMAL;
        Constants.FONT_COLOR_MAINMENU = Color.BLACK;

        // Stored as a Class object, unlike the string form in OWNERSHIPMAIN_CLASS above.
        Constants.MainActivityClass = OwnershipMain.class;

        // Cleared on every process start, like PROFILE_VEHICLE_ID below.
        Constants.FIRST_TIME_CHECK = false;

        // reset the profile vehicle id so it can be retrieved elsewhere
        Constants.PROFILE_VEHICLE_ID = 0;

    }

    /**
     * Returns the global state value.
     *
     * @return Object
     */
    public Object getGlobalStateValue() {
        // Always returns a boxed zero whatever the application state. new Integer makes a distinct
        // object on each call, so comparing two results with == gives false while equals gives
        // true.
        return new Integer(0);
    }

}
