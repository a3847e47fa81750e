// Stand-in for Google Maps (Play services) holding only what the app calls.
package com.google.android.gms.maps.model;

/** A marker placed on a GoogleMap. */
public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }
}
