/*
 * Plain stand-in for Google Maps (NOT the real library). Written by hand from
 * what this app calls, so the app can compile and run in tests without Google
 * Play services. It draws no map; it only keeps what it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap. */
public final class CameraUpdate {
    private final CameraPosition position;  // set for a full position
    private final LatLng target;            // set for a point + zoom
    private final float zoom;
    private final LatLngBounds bounds;      // set for a bounds move
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Camera after this update; a bounds move centres on the bounds and keeps the zoom. */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null) return position;
        // A bounds move keeps the current zoom and ignores the padding; the real map picks the
        // zoom that fits the padded bounds.
        if (bounds != null) return new CameraPosition(bounds.getCenter(), current.zoom);
        return new CameraPosition(target, zoom);
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
