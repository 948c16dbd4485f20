package com.torneren.permissionutil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the dangerous permissions that the app's manifest requests, and tells the callback
 * whether all were granted (isGranted) or one was refused (onStopApp).
 */
public class CheckPermission {

    /**
     * The same code goes to requestPermissions and is expected back in both result callbacks, and
     * results with any other code are ignored.
     */
    public static final int REQUEST_CODE = 2001;

    private final Activity activity;
    private final CPCallback callback;

    public CheckPermission(Activity activity, Fragment fragment, CPCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * This returns true and calls isGranted at once when nothing is missing. Otherwise it returns
     * false, and the answer comes later through onRequestPermissionsResult, which the activity has
     * to forward.
     */
    public boolean IsPermissionsGranted() {
        String[] missing = getMissingPermissions();
        if (missing.length == 0) {
            callback.isGranted();
            return true;
        }
        activity.requestPermissions(missing, REQUEST_CODE);
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty results: the request was interrupted, with no answer either way
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        // One refusal is enough for onStopApp, and isGranted follows only when every result is
        // granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                callback.onStopApp();
                return;
            }
        }
        callback.isGranted();
    }

    /**
     * When a screen opened with this code returns, everything is checked again, so the user may be
     * asked again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            IsPermissionsGranted();
        }
    }

    /** The manifest's permissions not granted yet: the dangerous ones, since the system grants the others at install. */
    private String[] getMissingPermissions() {
        List<String> missing = new ArrayList<>();
        try {
            // Without GET_PERMISSIONS, requestedPermissions is not filled in.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // This is null when the manifest requests no permissions, and then nothing is missing.
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails the list stays empty, so IsPermissionsGranted reports everything
            // granted.
            e.printStackTrace();
        }
        return missing.toArray(new String[0]);
    }
}
