/*
 * Shows a list of store locations as pins on a map and lets the user open a feedback screen for a
 * store from its info window. onCreateView asks the embedded map fragment for the map
 * asynchronously, and showMarker can be called before or after the map is ready: it always stores
 * the list, and onMapReady replays it once the map exists. Each marker's id is mapped to its
 * LocationModel, and the marker-click, info-window-click and custom info window code all read that
 * map. A feedback tap either opens FeedbackActivity directly or first shows a yes/no dialog,
 * depending on the outlet's feedback fields.
 */
package com.melretia.iredcn.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.bugfender.MyBugfender;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melretia.iredcn.R;
import com.melretia.iredcn.activity.FeedbackActivity;
import com.melretia.iredcn.common.base.BaseFragment;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.TextViewUtils;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Hashtable;
import java.util.List;

public class FragmentNearestStoreMap extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private static final String TAG = FragmentNearestStoreMap.class.getName();

    /**
     * Maps each marker id to the outlet it was drawn for; it stays null until showMarker runs with
     * a ready map and is replaced on every such call.
     */
    private Hashtable<String, LocationModel> markersHashtable = null;

    /**
     * Cached host activity, set in onAttach and lazily filled in by getFragmentActivity if still
     * null.
     */
    private Activity activity = null;

    private GoogleMap map = null;

    /**
     * Last list passed to showMarker, kept so that onMapReady can draw it if the list arrived
     * before the map.
     */
    private List<LocationModel> locations = null;

    /**
     * A null bundle leaves the fragment without arguments rather than setting an empty one.
     */
    public static FragmentNearestStoreMap newInstance(Bundle bundle) {
        FragmentNearestStoreMap fragment = new FragmentNearestStoreMap();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * The lifecycle overrides from here down to onDestroy only log the callback name, except
     * onAttach, which also caches the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyBugfender.Log.d(TAG, "onCreate " + this.getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyBugfender.Log.d(TAG, "onCreateView " + this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.fragment_neareststore_map, container, false);

        // The map lives in a child fragment of the inflated layout, so it is looked up through the
        // child fragment manager; onMapReady is called back later with the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyBugfender.Log.d(TAG, "onActivityCreated " + this.getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyBugfender.Log.d(TAG, "onViewCreated " + this.getClass().getSimpleName());

    }

    /**
     * Returns the activity cached by onAttach, falling back to getActivity() and caching that
     * result when nothing was stored yet.
     */
    public Activity getFragmentActivity() {
        if (activity == null) {
            activity = getActivity();
            return activity;
        }
        return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        MyBugfender.Log.d(TAG, "onAttach " + this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MyBugfender.Log.d(TAG, "onResume " + this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MyBugfender.Log.d(TAG, "onPause " + this.getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        MyBugfender.Log.d(TAG, "onStart " + this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        MyBugfender.Log.d(TAG, "onStop " + this.getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyBugfender.Log.d(TAG, "onDetach " + this.getClass().getSimpleName());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        MyBugfender.Log.d(TAG, "onViewStateRestored " + this.getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyBugfender.Log.d(TAG, "onSaveInstanceState " + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyBugfender.Log.d(TAG, "onDestroyView " + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyBugfender.Log.d(TAG, "onDestroy " + this.getClass().getSimpleName());
    }

    /**
     * Stores the map, draws any outlets that arrived earlier, then installs the custom info window
     * and the click listeners on this fragment. The my-location layer is turned on only if fine or
     * coarse location is already granted; no permission is requested here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        if (locations != null) {
            showMarker(locations);
        }

        if (ActivityCompat.checkSelfPermission(getFragmentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getFragmentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);
    }

    /**
     * Replaces every marker on the map with one pin per outlet and rebuilds the marker-id table.
     * If the map is not ready yet, the list is only stored for onMapReady. A null or empty list
     * leaves the map cleared and the camera where it was.
     */
    public void showMarker(List<LocationModel> outlets) {
        locations = outlets;
        if (map != null) {
            map.clear();
            markersHashtable = new Hashtable<>();
            if (outlets != null && outlets.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LocationModel outlet : outlets) {
                    // Every point is added to the bounds builder so that the camera can be
                    // centered on the middle of all outlets.
                    LatLng latlng = new LatLng(outlet.getLatitude(), outlet.getLongitude());
                    builder.include(latlng);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latlng);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_cooler_pin));

                    Marker marker = map.addMarker(markerOptions);
                    markersHashtable.put(marker.getId(), outlet);
                }
                LatLngBounds bounds = builder.build();
                // The camera is centered on the middle of the bounds at a fixed zoom of 13 and is
                // not fitted to the bounds. For example, outlets at (10, 30) and (20, 40) give a
                // center of (15, 35).
                LatLng center = bounds.getCenter();
                if (center != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 13.0f));
                }
            }
        }
    }

    /**
     * Shows the info window and moves the camera to the tapped marker at zoom 18. Returning false
     * lets the map also run its default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 18.0f));
        return false;
    }

    /**
     * Reacts only for outlets found in the marker table whose feedback is available. An empty
     * "available from" value opens feedback at once, while any other value first asks the user
     * through a dialog.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        String id = marker.getId();
        LocationModel outlet = markersHashtable.get(id);
        if (outlet != null && outlet.getIsFeedbackAvailable()) {
            if (TextUtils.isEmpty(outlet.getFeedbackAvailableFrom())) {
                goToFeedback(outlet);
            } else {
                askForFeedback(outlet);
            }
        }
    }


    /**
     * Shows a yes/no dialog whose message is formatted with the outlet's "available from" value.
     * Only the positive button opens feedback, and the negative button and back press do nothing.
     */
    private synchronized void askForFeedback(final LocationModel locationModel) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(getFragmentActivity());
        myAlertDialog.setMyAlertDialog(0, getString(R.string.feedback_title)
                , String.format(getString(R.string.feedback_alertmessage), locationModel.getFeedbackAvailableFrom())
                , true, getString(R.string.alert_YES), true, getString(R.string.alert_NO), false, null
                , new MyAlertDialog.OnAlertActivityListener() {

                    @Override
                    public void onPositiveClick(boolean isYesButton, Object object) {
                        goToFeedback(locationModel);
                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }

                    @Override
                    public void onBackPressedAlert(boolean onBackPressedInfo, Object object) {
                    }
                });
        myAlertDialog.show();
    }

    /**
     * Opens FeedbackActivity only when the outlet and activity are present and
     * CommonUtils.CheckNetwork passes, and passes the outlet as the "key_locationmodel" extra.
     */
    private void goToFeedback(LocationModel outlet) {
        if (outlet != null && getFragmentActivity() != null && CommonUtils.CheckNetwork(getFragmentActivity(), null)) {
            Intent intentFeedbackActivity = new Intent(getFragmentActivity(), FeedbackActivity.class);
            intentFeedbackActivity.putExtra("key_locationmodel", outlet);
            startActivity(intentFeedbackActivity);
        }
    }

    /**
     * Builds the whole info window from a custom layout. Because getInfoWindow always returns a
     * view, the map never uses getInfoContents.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {

            // A new view is inflated for each window with no parent. If the marker id is not in
            // the table, the layout is returned without any text set.
            View view = getLayoutInflater(new Bundle()).inflate(R.layout.map_marker_window_custom, null);
            final LocationModel outlet = markersHashtable.get(marker.getId());
            if (outlet != null) {
                TextViewUtils.setText((TextView) view.findViewById(R.id.txt_locationName), outlet.getLocationName());
                TextViewUtils.setText((TextView) view.findViewById(R.id.txt_distance), outlet.getDistance());
                TextViewUtils.setText((TextView) view.findViewById(R.id.txt_address), getAddressText(outlet));
                TextViewUtils.setText((TextView) view.findViewById(R.id.txt_feedback), getString(R.string.nearest_store_map_feedback));

            }
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * Joins the street, city, state and country that are non-empty, one per line, with no leading
     * newline. TextUtils.isEmpty also skips null fields. For example, an empty street and state
     * with city "A" and country "B" give "A\nB".
     */
    private String getAddressText(LocationModel model) {
        String text = "";
        if (!TextUtils.isEmpty(model.getStreetAddress()))
            text = text + model.getStreetAddress();

        if (!TextUtils.isEmpty(model.getCity())) {
            if (!TextUtils.isEmpty(text))
                text = text + "\n" + model.getCity();
            else
                text = text + model.getCity();
        }
        if (!TextUtils.isEmpty(model.getState())) {
            if (!TextUtils.isEmpty(text))
                text = text + "\n" + model.getState();
            else
                text = text + model.getState();
        }
        if (!TextUtils.isEmpty(model.getCountry())) {
            if (!TextUtils.isEmpty(text))
                text = text + "\n" + model.getCountry();
            else
                text = text + model.getCountry();
        }
        return text;
    }
}
