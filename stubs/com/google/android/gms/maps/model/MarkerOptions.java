// Stand-in for Google Play services maps' MarkerOptions (not served here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    // Read by the GoogleMap stand-in when it adds the marker.
    public LatLng getPosition() {
        return position;
    }
}
