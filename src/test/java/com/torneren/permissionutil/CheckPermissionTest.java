package com.torneren.permissionutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionTest {

    private static final String[] DANGEROUS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Granted at install on a device; Robolectric grants nothing by itself. */
    private static final String[] NORMAL = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WAKE_LOCK,
            Manifest.permission.FOREGROUND_SERVICE};

    private final List<String> calls = new ArrayList<>();
    /**
     * Records the calls in order, so a test can tell which callback fired and how often.
     */
    private final CPCallback callback = new CPCallback() {
        @Override
        public void isGranted() {
            calls.add("granted");
        }

        @Override
        public void onStopApp() {
            calls.add("stop");
        }
    };

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without NORMAL granted here, the check would also see those permissions as missing.
        shadowOf(activity.getApplication()).grantPermissions(NORMAL);
        shadowOf(activity.getApplication()).grantPermissions(DANGEROUS);
        // With everything granted, isGranted fires at once and no permission request is made.
        new CheckPermission(activity, null, callback).IsPermissionsGranted();
        assertEquals(List.of("granted"), calls);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theManifestsDangerousPermissionsAreAskedAndARefusalStopsTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(NORMAL);
        CheckPermission checkPermission = new CheckPermission(activity, null, callback);
        checkPermission.IsPermissionsGranted();
        // Only the five dangerous permissions are asked, in one request and in this order.
        assertArrayEquals(DANGEROUS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // An interrupted request answers with empty arrays: neither granted nor refused
        checkPermission.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        assertEquals(List.of(), calls);
        // One refusal among the answers is enough: onStopApp fires and isGranted does not.
        checkPermission.onRequestPermissionsResult(requestCode, DANGEROUS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("stop"), calls);
    }
}
