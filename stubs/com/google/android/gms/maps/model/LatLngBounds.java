/*
 * Plain stand-in for Google Maps (NOT the real library). Written by hand from
 * what this app calls, so the app can compile and run in tests without Google
 * Play services. It draws no map; it only keeps what it is given.
 */
package com.google.android.gms.maps.model;

/** The smallest box holding every point given to its Builder (no wrap across 180 degrees). */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Middle of the box. */
    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;
        private boolean any = false;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            any = true;
            return this;
        }

        /** @throws IllegalStateException if no point was included */
        public LatLngBounds build() {
            if (!any) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
