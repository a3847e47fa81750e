// Stand-in for Google Maps (Play services) holding only what the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move that fits the given bounds with the given padding in pixels. */
public final class CameraUpdate {
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }

    public LatLngBounds getBounds() { return bounds; }

}
