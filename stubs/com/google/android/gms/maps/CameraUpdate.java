// Stand-in for Google Play services maps' CameraUpdate (not served here): a camera move to apply
// to a GoogleMap; zoom is null when the move keeps the current zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
