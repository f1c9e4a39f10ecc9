/*
 * Plain stand-in for Google Maps (NOT the real library). Written by hand from
 * what this app calls, so the app can compile and run in tests without Google
 * Play services. It draws no map; it only keeps what it is given.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns a GeoPoint into screen pixels of its MapView: the map centre is at the middle of the
 * view, with a plain linear scale (no Mercator) of MapView.PIXELS_PER_DEGREE.
 */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    /** Fills out (or a new Point if out is null) and returns it. */
    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) out = new Point();
        GeoPoint c = mapView.getMapCenter();
        double dLon = (in.getLongitudeE6() - c.getLongitudeE6()) / 1E6;
        double dLat = (in.getLatitudeE6() - c.getLatitudeE6()) / 1E6;
        out.x = mapView.getWidth() / 2 + (int) Math.round(dLon * MapView.PIXELS_PER_DEGREE);
        out.y = mapView.getHeight() / 2 - (int) Math.round(dLat * MapView.PIXELS_PER_DEGREE);
        return out;
    }
}
