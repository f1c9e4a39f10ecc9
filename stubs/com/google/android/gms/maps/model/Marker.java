/*
 * Plain stand-in for Google Maps (NOT the real library). Written by hand from
 * what this app calls, so the app can compile and run in tests without Google
 * Play services. It draws no map; it only keeps what it is given.
 */
package com.google.android.gms.maps.model;

/** A marker on a GoogleMap, made by GoogleMap.addMarker. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
