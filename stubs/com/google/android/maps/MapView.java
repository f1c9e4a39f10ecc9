/*
 * Plain stand-in for Google Maps (NOT the real library). Written by hand from
 * what this app calls, so the app can compile and run in tests without Google
 * Play services. It draws no map; it only keeps what it is given.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty FrameLayout that keeps a map centre, with a controller and a projection. */
public class MapView extends FrameLayout {
    /** Scale used by Projection. */
    static final double PIXELS_PER_DEGREE = 10000.0;

    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private GeoPoint mapCenter = new GeoPoint(0, 0);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return mapCenter;
    }

    void setMapCenter(GeoPoint point) {
        mapCenter = point;
    }
}
