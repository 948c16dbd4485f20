/*
 * Tracks device location for a host activity, or for a fragment inside it. It picks a provider
 * from the system location mode and requests runtime permissions or asks the user to enable
 * location when needed. It seeds coordinates from the most accurate last known fix, or from
 * coordinates saved in preferences, and then registers for updates. The host must forward
 * onCreate, onActivityResult, onRequestPermissionsResult and onDestroy. This lets initLocation run
 * again after a permission grant or a return from settings, and lets updates stop on destroy. Each
 * fix updates the fields and the preferences and is passed to LocationListenerUtils. Static
 * helpers compute distances, reverse-geocode coordinates and open map directions.
 */
package com.melretia.iredcn.utils.location;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.bugfender.MyBugfender;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.melretia.iredcn.R;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetLocationUtils {

    private static final String TAG = GetLocationUtils.class.getName();
    /**
     * Minimum interval between updates, in milliseconds; a minimum distance of 0 means any
     * movement is reported.
     */
    public static final long LOCATIONMANAGER_MINTIME = 100;
    public static final float LOCATIONMANAGER_MINDISTANCE = 0;

    /**
     * Request codes for the three flows; onActivityResult and onRequestPermissionsResult match on
     * them, so the host must pass the codes through unchanged.
     */
    private static final int MULTIPLE_PERMISSIONS_REQUESTCODE = 900;
    private static final int LOCATION_ENABLE_REQUESTCODE = 901;
    private static final int LOCATION_PERMISSION_ENABLE_REQUESTCODE = 902;

    private LocationListenerUtils locationListenerUtils = null;
    private LocationManager locationManager = null;
    private LocationListener locationListener = null;
    /**
     * Static, so it is shared by all instances and by getDistanceInMeters; every initLocation
     * overwrites it.
     */
    private static String provider = LocationManager.NETWORK_PROVIDER;

    /**
     * Both stay 0 until a fix or a saved value arrives, and isLocationAvailable treats 0 as no
     * fix.
     */
    private double latitude;
    private double longitude;

    public static final boolean LOCATION_TEST_ENABLE = false;
    public static final double TEST_LAT = 10.737740;
    public static final double TEST_LONG = 106.729580;

    private Activity activity;
    private Fragment fragment;
    /**
     * mustLocationEnable finishes the activity when the user declines a dialog,
     * continueFetchlocation keeps updates after the first fix, and locationalwaysenable restarts
     * setup when the provider is disabled.
     */
    private boolean mustLocationEnable, continueFetchlocation, locationalwaysenable;

    private PreferenceManager mSharedPreferences_Private;
    /**
     * Becomes true after the first fix and gates LocationUpdateRequest.
     */
    private boolean IsLocationChangedCalled;

    public GetLocationUtils(Activity activity, Fragment fragment, boolean mustLocationEnable, boolean continueFetchlocation,
                            boolean locationalwaysenable) {
        this.latitude = 0;
        this.longitude = 0;
        this.activity = activity;
        this.fragment = fragment;
        this.mustLocationEnable = mustLocationEnable;
        this.continueFetchlocation = continueFetchlocation;
        this.locationalwaysenable = locationalwaysenable;
        // Holds the last coordinates as strings so a later start can seed the fields before any
        // fix arrives.
        this.mSharedPreferences_Private = PreferenceManager.getInstance(activity);
        IsLocationChangedCalled = false;
    }

    public void setLocationListenerUtils(LocationListenerUtils locationListenerUtils) {
        this.locationListenerUtils = locationListenerUtils;
    }

    /**
     * Uses String.valueOf, so 10.5 becomes "10.5".
     */
    public static String ConvertToString(double coordinate) {
        return String.valueOf(coordinate);
    }

    /************************************************Location Manager*******************************************************/

    public void onCreate() {
        initLocation();
    }

    public void LocationUpdateRequest() {

        // Before the first fix this is a no-op, because the registration from onCreate is still
        // waiting for its first update.
        if(IsLocationChangedCalled){
            initLocation();
        }

    }

    private void initLocation() {
        // Unregistering first keeps repeated calls from stacking listeners; it also nulls
        // locationManager, which the null checks below need before they can register again.
        RemoveLocationManager();

        provider = getLocationProvider(activity);

        // Runtime permission checks apply only on M and above; lower versions go to the pre-M
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasFineLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);

            // The request lists only the missing permissions; the answer arrives through
            // onRequestPermissionsResult with MULTIPLE_PERMISSIONS_REQUESTCODE.
            if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED || hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                List<String> permissions = new ArrayList<String>();

                if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                if (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }

                if (!permissions.isEmpty()) {
                    // A fragment request routes the result to that fragment's
                    // onRequestPermissionsResult rather than the activity's.
                    if(fragment != null){
                        fragment.requestPermissions(permissions.toArray(new String[permissions.size()]), MULTIPLE_PERMISSIONS_REQUESTCODE);
                    } else {
                        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), MULTIPLE_PERMISSIONS_REQUESTCODE);
                    }
                }
            } else {
                // Setup proceeds only when no manager is held.
                if(locationManager == null) {
                    // Try to get a location manager
                    locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                    MyBugfender.Log.d(TAG, "LocationModel Provider => " + provider);
                    // The chosen provider must be enabled in system settings; otherwise the enable
                    // dialog is shown.
                    if (getLocationManager_Status() == true) {
                        // Seeding from the last known fix gives the getters a value before the
                        // first update arrives, and the value is also persisted.
                        Location location = getLastKnownLocation();
                        if (null != location) {
                            MyBugfender.Log.d(TAG, "getLastKnownLocation Latitude => " + location.getLatitude() + " LastKnown Longitude => " + location.getLongitude());
                            setLatitude(location.getLatitude());
                            setLongitude(location.getLongitude());

                            mSharedPreferences_Private.setLatitude(String.valueOf(location.getLatitude()));
                            mSharedPreferences_Private.setLongitude(String.valueOf(location.getLongitude()));

                        } else {
                            MyBugfender.Log.d(TAG, "location == null");

                            // Falls back to the persisted strings; if either one is empty, the
                            // fields keep their current values, which are 0 on a first run.
                            String latitude = mSharedPreferences_Private.getLatitude();
                            String longitude = mSharedPreferences_Private.getLongitude();

                            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                                setLatitude(Double.parseDouble(latitude));
                                setLongitude(Double.parseDouble(longitude));
                            }
                        }

                        // Register listener
                        AddLocationManager();

                    } else {
                        // Dropping the manager lets initLocation pass the null check again when
                        // onActivityResult calls it after the user returns from settings.
                        locationListener = null;
                        locationManager = null;
                        showLocationDialog();
                    }
                }
            }
        } else if(locationManager == null){
            // Try to get a location manager
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            MyBugfender.Log.d(TAG, "LocationModel Provider => " + provider);
            if (getLocationManager_Status() == true) {
                Location location = getLastKnownLocation();
                if (null != location) {
                    MyBugfender.Log.d(TAG, "getLastKnownLocation Latitude => " + location.getLatitude() + " LastKnown Longitude => " + location.getLongitude());
                    setLatitude(location.getLatitude());
                    setLongitude(location.getLongitude());

                    mSharedPreferences_Private.setLatitude(String.valueOf(location.getLatitude()));
                    mSharedPreferences_Private.setLongitude(String.valueOf(location.getLongitude()));

                } else {
                    MyBugfender.Log.d(TAG, "location == null");

                    String latitude = mSharedPreferences_Private.getLatitude();
                    String longitude = mSharedPreferences_Private.getLongitude();

                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                        setLatitude(Double.parseDouble(latitude));
                        setLongitude(Double.parseDouble(longitude));
                    }
                }

                // Register listener
                AddLocationManager();

            } else {
                locationListener = null;
                locationManager = null;
                showLocationDialog();
            }
        }

    }

    /**
     * Scans every enabled provider and keeps the fix with the smallest accuracy radius. For
     * example, GPS at 20 m beats network at 40 m. Returns null when neither location permission is
     * granted or no provider has a fix. This also replaces locationManager with the application
     * context's manager.
     */
    private Location getLastKnownLocation() {
        locationManager = (LocationManager)activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // The first non-null fix becomes the baseline, and each later one is compared against
            // it.
            if (bestLocation == null) {
                bestLocation = l;
            }
            if (l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Offers the location source settings. Tapping No or pressing back finishes the activity when
     * mustLocationEnable is set.
     */
    private void showLocationDialog() {
        try{
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.location_title));
            builder.setMessage(activity.getString(R.string.location_message));

            builder.setPositiveButton(activity.getString(R.string.alert_OK), (dialog, which) -> {
                try{
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    if(fragment != null){
                        // The result returns to the host's onActivityResult, which must forward it
                        // here.
                        fragment.startActivityForResult(intent, LOCATION_ENABLE_REQUESTCODE);
                    } else {
                        activity.startActivityForResult(intent, LOCATION_ENABLE_REQUESTCODE);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            });

            builder.setNegativeButton(activity.getString(R.string.alert_NO), (dialog, which) -> {
                try{
                    dialog.dismiss();
                    if(null != activity){
                        if(mustLocationEnable && !activity.isFinishing()){
                            activity.finish();
                        }
                    }
                } catch (Exception e1){
                    e1.printStackTrace();
                }
            });

            builder.setOnCancelListener(dialog -> {
                try{
                    dialog.dismiss();
                    if(null != activity){
                        if(mustLocationEnable && !activity.isFinishing()){
                            activity.finish();
                        }
                    }
                } catch (Exception e1){
                    e1.printStackTrace();
                }
            });

            final Dialog dialog = builder.create();
            dialog.setCancelable(true);
            // Back cancels the dialog, but an outside touch does not, so the cancel listener
            // handles the back case.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both codes simply rerun initLocation, which checks the permission and provider state again,
     * so resultCode is not consulted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        MyBugfender.Log.d(TAG, "GetLocationUtils onActivityResult requestCode => " + requestCode);

        if(requestCode == LOCATION_ENABLE_REQUESTCODE){
            initLocation();
        } else if(requestCode == LOCATION_PERMISSION_ENABLE_REQUESTCODE){
            initLocation();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        // An empty grantResults, as when the request is interrupted, is ignored.
        if (requestCode == MULTIPLE_PERMISSIONS_REQUESTCODE && null != grantResults && grantResults.length > 0) {

            boolean isGranted = false;

            // Any denial stops the loop at once and shows the settings dialog. Setup runs only if
            // every permission examined was granted. For example, if fine location is granted and
            // coarse is denied, isGranted ends false and initLocation is skipped.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        MyBugfender.Log.d(TAG, "GetLocationUtils ACCESS_FINE_LOCATION PERMISSION_GRANTED");
                        isGranted = true;
                    } else {
                        MyBugfender.Log.d(TAG, "GetLocationUtils ACCESS_FINE_LOCATION PERMISSION_DENIED");
                        isGranted = false;

                        askAppDetailsPermission();
                        break;
                    }
                } else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        MyBugfender.Log.d(TAG, "GetLocationUtils ACCESS_COARSE_LOCATION PERMISSION_GRANTED");
                        isGranted = true;
                    } else {
                        MyBugfender.Log.d(TAG, "GetLocationUtils ACCESS_COARSE_LOCATION PERMISSION_DENIED");
                        isGranted = false;

                        askAppDetailsPermission();
                        break;
                    }
                }
            }

            if (isGranted) {
                initLocation();
            }
        }
    }

    /**
     * Opens this app's details settings page so the user can grant location manually. The return
     * is handled by onActivityResult under LOCATION_PERMISSION_ENABLE_REQUESTCODE, which reruns
     * initLocation.
     */
    private void askAppDetailsPermission() {
        try{
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.permissions_title));
            builder.setMessage(activity.getString(R.string.permissions_message));

            builder.setPositiveButton(activity.getString(R.string.alert_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // NO_HISTORY drops the settings screen from the back stack once the user
                        // leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the recent tasks
                        // list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        if(fragment != null){
                            fragment.startActivityForResult(intent, LOCATION_PERMISSION_ENABLE_REQUESTCODE);
                        } else {
                            activity.startActivityForResult(intent, LOCATION_PERMISSION_ENABLE_REQUESTCODE);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        // If the settings screen cannot be opened, a toast tells the user to
                        // enable location instead.
                        Utils.ShowToast(activity, activity.getString(R.string.location_services_enable_message), Toast.LENGTH_LONG, Gravity.TOP, activity.getResources().getDimension(R.dimen.yOffset));
                    }
                }
            });

            builder.setNegativeButton(activity.getString(R.string.alert_NO), (dialog, which) -> {
                try{
                    dialog.dismiss();
                    if(null != activity){
                        if(mustLocationEnable && !activity.isFinishing()){
                            activity.finish();
                        }
                    }
                } catch (Exception e1){
                    e1.printStackTrace();
                }
            });


            builder.setOnCancelListener(dialog -> {
                try{
                    dialog.dismiss();
                    if(null != activity){
                        if(mustLocationEnable && !activity.isFinishing()){
                            activity.finish();
                        }
                    }
                } catch (Exception e1){
                    e1.printStackTrace();
                }
            });

            final Dialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no manager is held; otherwise it returns whether the current provider is
     * enabled.
     */
    public boolean getLocationManager_Status() {
        boolean status = false;
        if (locationManager != null) {
            status = locationManager.isProviderEnabled(provider);
        } else {
            locationManager = null;
        }
        MyBugfender.Log.d(TAG, provider+" : getLocationManager_Status : " + status);
        return status;

    }

    private void AddLocationManager() {
        if (null != locationManager) {
            // A new listener is created on every call, and the old one must already be removed by
            // RemoveLocationManager.
            locationListener = new MyLocationListener();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Registration is skipped only when both permissions are denied; either one is
                // enough.
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // Without an explicit Looper, callbacks arrive on the calling thread's Looper, so this
            // must run on a thread that has one, such as the main thread.
            locationManager.requestLocationUpdates(provider, LOCATIONMANAGER_MINTIME, LOCATIONMANAGER_MINDISTANCE, locationListener);
        } else {
            locationManager = null;
        }
    }

    /**
     * Unregisters the listener and nulls both fields so the next initLocation obtains a fresh
     * manager; it does nothing when no listener is registered.
     */
    private void RemoveLocationManager() {
        if (null != locationListener && null != locationManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            locationManager.removeUpdates(locationListener);
            locationListener = null;
            locationManager = null;

        }
    }

    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (null != location) {
                MyBugfender.Log.d(TAG, "onLocationChanged Latitude => " + location.getLatitude() + "  Longitude => " + location.getLongitude());
                setLatitude(location.getLatitude());
                setLongitude(location.getLongitude());

                mSharedPreferences_Private.setLatitude(String.valueOf(location.getLatitude()));
                mSharedPreferences_Private.setLongitude(String.valueOf(location.getLongitude()));

                if (null != locationListenerUtils) {
                    locationListenerUtils.onLocationChanged(location);
                }

                // Enables LocationUpdateRequest to restart updates later.
                IsLocationChangedCalled = true;

                // In single-fix mode, updates stop right after the first non-null location.
                if(!continueFetchlocation){
                    RemoveLocationManager();
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            MyBugfender.Log.d(TAG, "onProviderEnabled => " + provider);
            if (null != locationListenerUtils) {
                locationListenerUtils.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            MyBugfender.Log.d(TAG, "onProviderDisabled => " + provider);
            if (null != locationListenerUtils) {
                locationListenerUtils.onProviderDisabled(provider);
            }

            // Rerunning setup picks the provider again; if it is still disabled,
            // getLocationManager_Status fails and the enable dialog appears.
            if(locationalwaysenable){
                RemoveLocationManager();
                initLocation();
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLatitudeText() {
        return ConvertToString(latitude);
    }

    private void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLongitudeText() {
        return ConvertToString(longitude);
    }

    private void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * A value of exactly 0 in either coordinate counts as no fix, so (0.0, 106.7) returns false.
     */
    public boolean isLocationAvailable() {
        return (getLatitude() != 0 && getLongitude() != 0) ? true : false;
    }

    /**
     * Must be called by the host; otherwise the listener stays registered after the screen is
     * gone.
     */
    public void onDestroy() {
        RemoveLocationManager();
    }

    public interface LocationListenerUtils {
        void onLocationChanged(Location location);

        void onProviderEnabled(String provider);

        void onProviderDisabled(String provider);
    }

    /**
     * Wraps both points in Location objects and uses distanceTo, which returns meters. It returns
     * 0 if an exception is thrown. Being static synchronized, it shares the class lock with the
     * other static helpers.
     */
    public static final synchronized float getDistanceInMeters(double lat1, double lon1, double lat2, double lon2) {
        float DistanceInMeters = 0;
        try {
            Location locationA = new Location(provider);
            locationA.setLatitude(lat1);
            locationA.setLongitude(lon1);

            Location locationB = new Location(provider);
            locationB.setLatitude(lat2);
            locationB.setLongitude(lon2);

            DistanceInMeters = locationA.distanceTo(locationB); // METERS
        } catch (Exception e) {
            e.printStackTrace();

        }
        return DistanceInMeters;
    }

    /**
     * Blocking reverse geocode that asks for at most one English result. It joins the address
     * lines with newlines and adds no trailing newline, so lines "A" and "B" give "A\nB". It
     * returns an empty string when there is no result or the lookup throws, so callers should run
     * it off the main thread, as GetAddress does.
     */
    public static final synchronized String getCompleteAddressString(Context context, double latitude, double longitude) {
        String strAdd = "";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (null != addresses) {
                if (addresses.size() > 0) {
                    Address returnedAddress = addresses.get(0);

                    if (returnedAddress != null) {
                        StringBuilder strReturnedAddress = new StringBuilder("");

                        // getMaxAddressLineIndex is -1 when the address has no lines, so the loop
                        // is skipped and an empty string results.
                        for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                            if (i == returnedAddress.getMaxAddressLineIndex()) {
                                strReturnedAddress.append((returnedAddress.getAddressLine(i)));
                            } else {
                                strReturnedAddress.append((returnedAddress.getAddressLine(i))).append("\n");
                            }
                        }
                        strAdd = strReturnedAddress.toString();
                        MyBugfender.Log.d(TAG, strReturnedAddress.toString());
                    }
                }
            } else {
                MyBugfender.Log.d(TAG, "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyBugfender.Log.d(TAG, "Can't get Address!");
        }
        return strAdd;
    }

    public static synchronized void MapDirection(Context context, double lat1, double lon1, double lat2, double lon2){
        try {
            // %s with boxed doubles uses Double.toString, so the decimal separator is a dot
            // whatever the locale.
            String format = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", lat1, lon1, lat2, lon2);
            // If no app handles the view intent, the exception is caught and nothing opens.
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(format)));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /***
     * Returns Location Provider
     * @param ctx must be activity
     * @return NETWORK_PROVIDER and GPS_PROVIDER
     */
    private String getLocationProvider(Context ctx) {
        // Only battery-saving mode maps to the network provider. Off, sensors-only, high accuracy
        // and the fallback mode all map to GPS.
        switch (getLocationAccuracyMode(ctx)) {
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                return LocationManager.NETWORK_PROVIDER;
            default:
                return LocationManager.GPS_PROVIDER;
        }
    }

    /**
     * Returns the current location mode.
     *
     * It can be one of:
     *
     * Settings.Secure.LOCATION_MODE_OFF
     * Settings.Secure.LOCATION_MODE_BATTERY_SAVING
     * Settings.Secure.LOCATION_MODE_SENSORS_ONLY
     * Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
     *
     * @param context Application context
     * @return the location mode
     */
    public static int getLocationAccuracyMode(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            MyBugfender.Log.e(TAG, e);
        }

        // When the setting is missing, the error is logged and high accuracy is assumed, which
        // getLocationProvider maps to GPS.
        return Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }
}
