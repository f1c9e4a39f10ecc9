package com.gm.myChevroletIndiaV2.nomad.ownership;

/**
 * Holds this app's permission name strings. MAPS_RECEIVE embeds the package name, so it must
 * change whenever the package does.
 */
public final class Manifest {
	
	public static final class permission {
		/**
		 * Allows an application to receive maps data from Google Maps. 
		 * 
		 * <p>Your application should have a signature-protected 
		 * permission with <strong>android:name</strong> containing 
		 * "{application's package}.permission.MAPS_RECEIVE". 
		 * This permission is required for background data to be sent to 
		 * it from the Google Map servers.
		 */
		public static final String MAPS_RECEIVE = "com.gm.myChevroletIndiaV2.nomad.ownership.permission.MAPS_RECEIVE";
	}
}
