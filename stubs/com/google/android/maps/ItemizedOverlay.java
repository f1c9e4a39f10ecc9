/*
 * Plain stand-in for Google Maps (NOT the real library). Written by hand from
 * what this app calls, so the app can compile and run in tests without Google
 * Play services. It draws no map; it only keeps what it is given.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items drawn with one marker. Subclasses supply size() and createItem(i), and call
 * populate() after their items change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the drawable's bounds so its bottom centre sits on (0,0); returns the same drawable. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads every item again through size() and createItem(i). */
    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    /** Item i as read by the last populate(). */
    public final Item getItem(int i) {
        return items.get(i);
    }

    /** Draws the default marker at each item's point; nothing in the shadow pass. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || defaultMarker == null) return;
        Point p = new Point();
        for (Item item : items) {
            if (item == null || item.getPoint() == null) continue;
            mapView.getProjection().toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }

    /** Called when item index is tapped; true if handled. Does nothing here. */
    protected boolean onTap(int index) {
        return false;
    }

    /** True if (hitX, hitY), relative to the item's point, falls within the marker's bounds. */
    protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
        if (marker == null) return false;
        Rect r = marker.getBounds();
        return r.contains(hitX, hitY);
    }
}
