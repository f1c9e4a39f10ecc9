package com.gm.nomad.ownership.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import com.gm.nomad.ownership.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpsUtil {
    /**
     * Shared log tag; each method overwrites it, so isMapsInstalled logs under whichever name was
     * set last.
     */
    private static String METHOD_NAME = "";
    
    /**Checks to see if the GPS functions properly returns boolean
     * @param mContext
     * @return boolean
     * description returns true if Provider enabled
     */
    public static boolean isGpsFunctioning(Context mContext) {
        METHOD_NAME = "isGpsFunctioning";
        boolean bEnabled = false;
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            bEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!bEnabled) {
                bEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            bEnabled = false;
        }

        return bEnabled;
    }

    /**Checks to see if maps are installed on the device returns boolean
     * @param mContext
     * @return boolean
     */
    public static boolean isMapsInstalled(final Context mContext) {
        final String marketUri = mContext.getString(R.string.maps_market_uri);
        final String mapsPackageName = mContext.getString(R.string.maps_package_name);
        // Boolean to be returned depending on the presence of the Maps app.
        boolean bAppOkToLaunch = false;
        final PackageManager pm = mContext.getPackageManager();
        // Obtaining the list of all application packages currently installed.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
        // Sorting by label only changes the log order; the search result is the same.
        Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pm));
        // Searching the list for the target Maps app package and if found the boolean is set to true.
        for (int i = 0; i < appList.size(); i++) {
            Log.i(METHOD_NAME, "number: " + i + " Name: " + appList.get(i).loadLabel(pm) + "\n");
            if (appList.get(i).activityInfo.packageName.equals(mapsPackageName)) {
                bAppOkToLaunch = true;
                break;
            }
        }
        // Sends the user to the market URI to install the Maps app if it is not on the device.
        if (!bAppOkToLaunch) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(marketUri));
            mContext.startActivity(viewIntent);
        }
        return bAppOkToLaunch;
    }
    
    /**Get the current latitude and longitude coordinates returns location
     * @param mContext
     * @return HashMap
     * description returns the current  location of physical device
     */
    public static Map getDeviceLocQuick(Context mContext) {
        METHOD_NAME ="getDeviceLocQuick";
        Log.i(METHOD_NAME, "entering method");
        HashMap<String, String> hmReturn = new HashMap<String, String>();
        String contextQuick = Context.LOCATION_SERVICE;
        LocationManager locationManagerQuick = (LocationManager) mContext.getSystemService(contextQuick);
        String providerQuick = LocationManager.GPS_PROVIDER;
        Location location = locationManagerQuick.getLastKnownLocation(providerQuick);
        // Fall back to the location from the network if it cannot be obtained from GPS.
        if (location == null) {
            providerQuick = LocationManager.NETWORK_PROVIDER;
            location = locationManagerQuick.getLastKnownLocation(providerQuick);
            Log.i(METHOD_NAME, "location is null");
        }
        if (location != null) {
            double dlat = location.getLatitude();
            double dlon = location.getLongitude();
            hmReturn.put("current_latitude", Double.toString(dlat)); 
            hmReturn.put("current_longitude", Double.toString(dlon));
        }

        return hmReturn;
    }
}
