/*
 * Plain stand-in for Google Maps (NOT the real library). Written by hand from
 * what this app calls, so the app can compile and run in tests without Google
 * Play services. It draws no map; it only keeps what it is given.
 */
package com.google.android.gms.maps.model;

/** A marker on a GoogleMap, made by GoogleMap.addMarker. */
public final class Marker {
    private final MarkerOptions options;

    /** Made by GoogleMap.addMarker, which gets a new MarkerOptions for each marker. */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }
}
