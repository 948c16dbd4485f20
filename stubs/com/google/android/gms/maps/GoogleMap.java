// Stand-in for Google Play services maps' GoogleMap (not served here): no rendering; it keeps the
// markers, the camera (target and zoom), the listeners and the info window adapter, so that map code
// runs. Methods named standIn* are test hooks of this stand-in (the real map gets these from taps).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId = 0;
    // Camera starts on the whole world, as a freshly shown map does.
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2.0f;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private View shownInfoWindow;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void clear() {
        markers.clear();
        shownInfoWindow = null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options.getPosition(), this::openInfoWindow);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        // Nothing is drawn, so there is no animation: the camera lands at once.
        applyCamera(update);
    }

    private void applyCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
    }

    private void openInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        shownInfoWindow = view;
    }

    /** Stand-in test hook: the markers now on the map, in the order they were added. */
    public List<Marker> standInMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Stand-in test hook: a user tap on the marker. Calls the marker click listener; when there is
     * none or it returns false, does the map's default (show the info window, center on the marker).
     * Returns what the listener returned (false without a listener).
     */
    public boolean standInClickMarker(Marker marker) {
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
        return consumed;
    }

    /** Stand-in test hook: a user tap on the marker's info window; calls the info window click listener. */
    public void standInClickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** Stand-in test hook: the view the info window adapter gave for the last shown info window, or null. */
    public View standInShownInfoWindow() {
        return shownInfoWindow;
    }

    /** Stand-in test hook: where the camera points. */
    public LatLng standInCameraTarget() {
        return cameraTarget;
    }

    /** Stand-in test hook: the camera zoom. */
    public float standInCameraZoom() {
        return cameraZoom;
    }

    /** Stand-in test hook: whether the my-location layer was enabled. */
    public boolean standInMyLocationEnabled() {
        return myLocationEnabled;
    }
}
