/*
 * Map overlay that keeps its own list of markers and, when one is tapped, opens walking directions
 * from the device's current position to the saved parked-car position. Items enter through
 * addOverlay, which calls populate so the base class rebuilds its items from size and createItem.
 * onTap reads both positions as decimal-degree strings and converts them to microdegree GeoPoints.
 * getUrl turns them back into degrees inside a maps URL, which is launched with ACTION_VIEW.
 */
package com.gm.nomad.ownership;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.gm.nomad.ownership.util.GpsUtil;
import com.gm.nomad.ownership.util.PreferenceUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ParkingRemindItemizedOverlay extends ItemizedOverlay<OverlayItem> 
{
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;
	private Drawable marker;
	
	public ParkingRemindItemizedOverlay(Drawable defaultMarker, Context context) 
	{
		// boundCenterBottom anchors the marker's bottom centre on each point; the drawable is also
		// kept and set fully opaque.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		marker = defaultMarker;
		marker.setAlpha(255);
	}	
	
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		// Passes false for shadow on both passes, so no shadow is ever drawn.
		super.draw(canvas, mapView, false);
	}
	
	public void addOverlay(OverlayItem overlay) 
	{
		mOverlays.add(overlay);
		// Must follow each add so the base class picks up the new item for drawing and tapping.
		populate();
	}
	
	protected OverlayItem createItem(int i) 
	{
		return mOverlays.get(i);
	}
	
	public int size() 
	{
		return mOverlays.size();
	}
	
	protected boolean onTap(int index) 
	{
		boolean bReturn = false;
		GeoPoint geoPointParked = null;
		GeoPoint geoPointCurrent = null;
		Double DblParkedLatitude = null;
		Double DblParkedLongitude = null;
		Double DblCurrentLatitude = null;
		Double DblCurrentLongitude = null;
		
		try
		{	
			// Parked car geo points
			HashMap <String, String> hmSavedPref = PreferenceUtils.readSavedParkingPref(mContext);
			String parkedLongitude = hmSavedPref.get("car_longitude");
			String parkedLatitude = hmSavedPref.get("car_latitude");
			// Stored degrees become microdegrees, e.g. 42.331427 becomes 42331427; a missing key
			// makes parsing throw, and the catch turns that into a false return.
			DblParkedLatitude = new Double(parkedLatitude) * 1E6;
			DblParkedLongitude = new Double(parkedLongitude) * 1E6;
		
			if ((DblParkedLatitude != null) && (DblParkedLongitude != null))
				geoPointParked = new GeoPoint(DblParkedLatitude.intValue(), DblParkedLongitude.intValue());
		
			// Current location geo points
			Map map = GpsUtil.getDeviceLocQuick(mContext);
			if (map.size() > 0)
			{
				DblCurrentLatitude = (new Double((String)map.get("current_latitude"))) * 1E6;
				DblCurrentLongitude = (new Double((String)map.get("current_longitude"))) * 1E6;
			}
		
			if ((DblCurrentLatitude != null) && (DblCurrentLongitude != null))
				geoPointCurrent = new GeoPoint(DblCurrentLatitude.intValue(), DblCurrentLongitude.intValue());
		
			// Open walking directions from the current location to the parked car
			String sUrl = getUrl(geoPointCurrent, geoPointParked);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(sUrl));
			mContext.startActivity(intent);
			bReturn = true;
		}
		catch (Exception e)
		{
		}
		
		return bReturn;
	}
	
	public String getUrl(GeoPoint src, GeoPoint dest) 
	{ 
		String urlString = "http://maps.google.com/maps?f=d&hl=en";
		urlString += "&dirflg=w";
		urlString += "&saddr=";//from
		// Microdegrees go back to degrees, e.g. 42331427 / 1.0E6 = 42.331427; dirflg=w asks for
		// walking directions.
		urlString += Double.toString((double)src.getLatitudeE6()/1.0E6 );
		urlString += ",";
		urlString += Double.toString((double)src.getLongitudeE6()/1.0E6 );
		urlString += "&daddr=";//to
		urlString += Double.toString((double)dest.getLatitudeE6()/1.0E6 );
		urlString += ",";
		urlString += Double.toString((double)dest.getLongitudeE6()/1.0E6 );
		urlString += "&ie=UTF8&0&om=0&output=kml";
		return urlString;
	} 
}
