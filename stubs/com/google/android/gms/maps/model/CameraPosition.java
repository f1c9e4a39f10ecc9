/*
 * Plain stand-in for Google Maps (NOT the real library). Written by hand from
 * what this app calls, so the app can compile and run in tests without Google
 * Play services. It draws no map; it only keeps what it is given.
 */
package com.google.android.gms.maps.model;

/** Where the camera looks: a target point and a zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Accepts a null target; the real class rejects a null target and also carries tilt and
     * bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
