/*
 * Caches the device's Bluetooth adapter in a static field so callers share one lookup; both
 * methods are synchronized on the class, so a refresh and a clear never interleave.
 */
package com.melretia.iredcn.ble.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BluetoothUtils {
    private static BluetoothAdapter sBluetoothAdapter;

    /**
     * The device's Bluetooth adapter, kept until {@link #onDestroy()}; refresh fetches it again.
     */
    public static synchronized BluetoothAdapter getBluetoothAdapter(Context context, boolean refresh) {
        if (refresh || sBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // Without a Bluetooth service the cache stays null, and the next call tries the lookup
            // again.
            sBluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        }
        return sBluetoothAdapter;
    }

    public static synchronized void onDestroy() {
        // After this, the next getBluetoothAdapter call fetches the adapter afresh.
        sBluetoothAdapter = null;
    }
}
