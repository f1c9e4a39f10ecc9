/*
 * Plain stand-in for Google Maps (NOT the real library). Written by hand from
 * what this app calls, so the app can compile and run in tests without Google
 * Play services. It draws no map; it only keeps what it is given.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a GoogleMap, made by GoogleMap.addMarker. */
public final class Marker {
    private final List<Marker> owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;

    /** Made by GoogleMap; owner is the map's marker list, used by remove(). */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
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

    /** Takes this marker off its map. */
    public void remove() {
        owner.remove(this);
        infoWindowShown = false;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
