package galvoRix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

// Scans for LE devices for a given time and reports each advertisement and the end of the scan to the ScannerCallback.
// Callers tell the library's devices apart with SmartDevice.isValid(device) and new SmartDevice(device).
public class BluetoothLeScanner {
    private final Handler mHandler;
    private final ScannerCallback mCallback;
    private final BluetoothLeDeviceStore mDeviceStore = new BluetoothLeDeviceStore();
    private boolean mScanning;

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BluetoothLeDevice leDevice = new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis());
            mDeviceStore.addDevice(leDevice);
            mCallback.onDeviceFound(BluetoothLeScanner.this, mDeviceStore, leDevice);
        }
    };

    private final Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            scanLeDevice(0, false);
        }
    };

    public BluetoothLeScanner(Context context, ScannerCallback callback) {
        mHandler = new Handler(context.getMainLooper());
        mCallback = callback;
    }

    public boolean isScanning() {
        return mScanning;
    }

    // enable: starts a scan that stops after duration ms (none if duration <= 0); otherwise stops the running scan
    public void scanLeDevice(int duration, boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (enable) {
            if (mScanning) return;
            mDeviceStore.clear();
            mScanning = adapter.startLeScan(mLeScanCallback);
            if (mScanning && duration > 0) {
                mHandler.postDelayed(mStopScan, duration);
            }
        } else if (mScanning) {
            mHandler.removeCallbacks(mStopScan);
            mScanning = false;
            adapter.stopLeScan(mLeScanCallback);
            mCallback.onScanFinished(this, mDeviceStore);
        }
    }
}
