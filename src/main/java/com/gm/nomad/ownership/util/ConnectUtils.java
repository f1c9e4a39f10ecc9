/*
 * Reports whether the device has an active network that is connected at this moment.
 */
package com.gm.nomad.ownership.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class ConnectUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, and a network that is still connecting is not connected;
		// both cases return false.
		return info != null && info.isConnected();
	}
}
