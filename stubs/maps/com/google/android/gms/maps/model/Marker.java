// Stand-in for Google Maps (Play services) holding only what the app calls.
package com.google.android.gms.maps.model;

/** A marker placed on a GoogleMap. */
public final class Marker {
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() { return position; }
}
