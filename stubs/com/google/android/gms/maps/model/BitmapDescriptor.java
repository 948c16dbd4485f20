// Stand-in for Google Play services maps' BitmapDescriptor (not served here): names the image of a
// marker (here a drawable resource id); nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
