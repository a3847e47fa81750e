// Stand-in for Google Maps (Play services) holding only what the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps its markers, the last camera update and the my-location flag; draws nothing. */
public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate cameraUpdate;
    private boolean myLocationEnabled;

    public GoogleMap() { }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    /** Removes all markers. */
    public void clear() { markers.clear(); }

    public void animateCamera(CameraUpdate update) { cameraUpdate = update; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** Read-back: the markers currently on the map, in the order added. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(new ArrayList<>(markers)); }

    /** Read-back: the last update passed to animateCamera, or null. */
    public CameraUpdate getCameraUpdate() { return cameraUpdate; }
}
