// Stand-in for Google Play services maps' Marker (not served here): a marker kept by the GoogleMap
// stand-in; showInfoWindow() asks the map to show its info window (through the map's InfoWindowAdapter).
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final String id;
    private final LatLng position;
    private final Consumer<Marker> infoWindowOpener;

    // Made by the GoogleMap stand-in's addMarker; infoWindowOpener shows this marker's info window.
    public Marker(String id, LatLng position, Consumer<Marker> infoWindowOpener) {
        this.id = id;
        this.position = position;
        this.infoWindowOpener = infoWindowOpener;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        infoWindowOpener.accept(this);
    }
}
