/*
 * Checks that the location helper writes the device's last known GPS position into the shared
 * preferences as soon as it is created. It then checks that the first live fix replaces that
 * position and that the helper stops listening. The test runs under Robolectric, grants both
 * location permissions and drives the shadow location manager by hand.
 */
package com.melretia.iredcn.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.melretia.iredcn.common.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GetLocationUtilsTest {

    /**
     * Builds a GPS fix with an accuracy of 5 metres, so the two test positions differ only in
     * latitude and longitude.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        return location;
    }

    @Test
    public void storesTheLastKnownPositionThenTheFirstFix() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted before onCreate, because the asserts right after it show the helper reading the
        // last-known position and registering its one listener there.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf(activity.getSystemService(LocationManager.class));
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(10.73774, 106.72958));

        GetLocationUtils getLocationUtils = new GetLocationUtils(activity, null, false, false, false);
        getLocationUtils.onCreate();
        PreferenceManager preferences = PreferenceManager.getInstance(activity);
        assertEquals("10.73774", preferences.getLatitude());
        assertEquals("106.72958", preferences.getLongitude());

        assertEquals(1, device.getLocationUpdateListeners().size());
        // simulateLocation hands the fix to the single registered listener, and idling the main
        // looper delivers it before the checks below.
        device.simulateLocation(location(21.0285, 105.8542));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21.0285", preferences.getLatitude());
        assertEquals("105.8542", preferences.getLongitude());
        assertEquals(21.0285, getLocationUtils.getLatitude(), 0);
        assertTrue("one fix is enough: it stops listening", device.getLocationUpdateListeners().isEmpty());
    }
}
