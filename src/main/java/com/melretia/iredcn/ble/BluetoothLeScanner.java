/*
 * Runs Bluetooth LE scans for iBeacons and reports each one found to an IBeaconScannerCallback on
 * the main thread. startScanDevice switches Bluetooth on if needed and, one second later, starts a
 * low-latency scan, with an optional timeout that stops it. Each scan result goes through
 * onLeScanParser, which hands the raw bytes to a LeScanParser task on a worker pool. The parsed
 * beacon comes back through mBluetoothScannerListener, which posts it to the main thread, where
 * handleIBeaconDeviceFound checks that the scan is still running. stopScanDevice undoes this
 * setup, calls onIBeaconScanFinished and then drops the callback, so the callback must be set
 * again before the next scan.
 */
package com.melretia.iredcn.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.bugfender.MyBugfender;
import android.text.TextUtils;
import android.util.Log;

import com.melretia.iredcn.ble.model.IBeacon;
import com.melretia.iredcn.ble.utils.BluetoothUtils;
import com.melretia.iredcn.common.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BluetoothLeScanner implements BluetoothAdapter.LeScanCallback {
    private static final String TAG = BluetoothLeScanner.class.getSimpleName();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Leaves one processor free and caps the pool at 3 worker threads, with at least 1. For
     * example, 8 processors give min(7, 3) = 3 threads, and 1 processor gives max(1, 0) = 1
     * thread.
     */
    private static final int CORE_POOL_SIZE = Math.max(1, Math.min(CPU_COUNT - 1, 3));
    private static final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private static final int KEEP_ALIVE_TIME = 4;
    private Context mContext;
    private int mDuration;
    private boolean mScanning = false;
    private Handler mHandler, mStartBluetoothHandler;
    Handler mDeviceFoundHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private android.bluetooth.le.BluetoothLeScanner mBluetoothLeScanner;
    private IBeaconScannerCallback mIBeaconScannerCallback;
    private ExecutorService mExecutorService;
    private ScanStatus mScanStatus;
    private int mScanStatusIncrement;
    private List<ScanFilter> mFilters;
    private ScanSettings mSettings;
    private GetScanCallback mGetScanCallback;
    private HashMap<String, IBeacon> mIBeaconHashMap = new HashMap<>();

    public BluetoothLeScanner(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mStartBluetoothHandler = new Handler(Looper.getMainLooper());
        mDeviceFoundHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
    }

    /**
     * Resets the counter so the new listener's scanStarted is counted from the next incoming
     * result.
     */
    public void setScanStatus(ScanStatus scanStatus) {
        mScanStatusIncrement = 0;
        mScanStatus = scanStatus;
    }

    public void setIBeaconScannerCallback(IBeaconScannerCallback iBeaconScannerCallback) {
        MyBugfender.Log.d(TAG, "setIBeaconScannerCallback");
        this.mIBeaconScannerCallback = iBeaconScannerCallback;
    }

    private ExecutorService getExecutorService() {
        return new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT,
                new LinkedBlockingQueue<Runnable>()
        );
    }

    private boolean isScanning() {
        return mScanning;
    }

    private void setScanning(boolean scanning) {
        mScanning = scanning;
    }

    public void stopIBeaconScanning() {
        MyBugfender.Log.d(TAG, "stopIBeaconScanning");
        stopScanDevice();
    }

    /**
     * The pending setup runnable is removed before the scanning check, so a stop in the first
     * second after a start also cancels that start. After the scan stops, onIBeaconScanFinished
     * fires before the callback is cleared. From then on, onLeScanParser drops every result until
     * setIBeaconScannerCallback is called again.
     */
    private void stopScanDevice() {
        MyBugfender.Log.d(TAG, "stopScanDevice");
        try {
            if (mContext == null) return;
            if (mStartBluetoothHandler != null) {
                mStartBluetoothHandler.removeCallbacks(mBleSetupRunnable);
            }
            if (!isScanning()) return;
            if (mHandler != null) {
                mHandler.removeCallbacks(bleScanStopTimeout);
            }
            mIBeaconHashMap.clear();
            setScanning(false);
            if (mBluetoothAdapter != null &&
                    mBluetoothLeScanner != null &&
                    mGetScanCallback != null) {
                mBluetoothLeScanner.stopScan(mGetScanCallback);
            }
            try {
                if (mExecutorService != null && !mExecutorService.isShutdown()) {
                    mExecutorService.shutdownNow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mIBeaconScannerCallback != null) {
                mIBeaconScannerCallback.onIBeaconScanFinished();
            }
            // Cancels any Volley requests that were tagged with this class's TAG.
            VolleyHelper.getInstance(mContext).getRequestQueue().cancelAll(TAG);
            setIBeaconScannerCallback(null);
        } catch (OutOfMemoryError t) {
            MyBugfender.Log.d(TAG, t.getMessage());
        } catch (Exception e) {
            MyBugfender.Log.d(TAG, e.getMessage());
        }
    }

    /**
     * A false isEnable means stop. mScanning only turns true inside mBleSetupRunnable, so within
     * the first second a second start is not blocked by the scanning check.
     */
    public void startScanDevice(int duration, boolean isEnable) {
        this.mDuration = duration;
        MyBugfender.Log.d(TAG, "startScanDevice");
        try {
            if (mContext == null) return;
            if (isEnable) {
                if (isScanning()) return;
                mBluetoothAdapter = BluetoothUtils
                        .getBluetoothAdapter(mContext, true);
                enableBluetoothIfDisable();
                // Removing the runnable before posting it keeps only one setup pending when start
                // is called again, and the 1000 ms delay gives Bluetooth time to turn on.
                mStartBluetoothHandler.removeCallbacks(mBleSetupRunnable);
                mStartBluetoothHandler.postDelayed(mBleSetupRunnable, 1000);
            } else {
                stopScanDevice();
            }
        } catch (OutOfMemoryError t) {
            MyBugfender.Log.d(TAG, t.getMessage());
        } catch (Exception e) {
            MyBugfender.Log.d(TAG, e.getMessage());
        }
    }

    private void enableBluetoothIfDisable() {
        try {
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        } catch (Exception e) {
            MyBugfender.Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        MyBugfender.Log.d(TAG, "onLeScan");
        try {
            onLeScanParser(device, rssi, scanRecord);
        } catch (OutOfMemoryError e) {
            stopScanDevice();
        } catch (Exception e) {
            MyBugfender.Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Synchronized on this instance, together with handleIBeaconDeviceFound. It drops results
     * until mBleSetupRunnable has created the executor, and it drops them again once the callback
     * has been cleared. Parsing itself runs on a worker thread.
     */
    private synchronized void onLeScanParser(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Log.d(TAG, "onLeScanParser: " + ((device != null && device.getAddress() != null) ? device.getAddress() : "null"));
        if (device == null || scanRecord == null) return;
        try {
            if (mExecutorService == null || mIBeaconScannerCallback == null || mContext == null) {
                return;
            }
            if (mScanStatus != null) {
                mScanStatusIncrement++;
                // scanStarted fires once, on the fourth result that reaches this point. The
                // listener is then cleared so it never fires again.
                if (mScanStatusIncrement > 3) {
                    mScanStatus.scanStarted();
                    mScanStatus = null;
                    mScanStatusIncrement = 4;
                }
            }

            LeScanParser leScanParser = new LeScanParser(mIBeaconScannerCallback, mContext, device,
                    rssi, scanRecord, mBluetoothScannerListener);
            mExecutorService.execute(leScanParser);
        } catch (OutOfMemoryError t) {
            stopScanDevice();
        } catch (Exception e) {
            MyBugfender.Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Runs on the main thread. Results that were posted before a stop are dropped here, because
     * mScanning is already false by then.
     */
    final synchronized void handleIBeaconDeviceFound(IBeacon iBeacon) {
        MyBugfender.Log.d(TAG, "handleIBeaconDeviceFound");
        if (TextUtils.isEmpty(iBeacon.address)) {
            return;
        }
        if (!mScanning) return;
        if (mIBeaconScannerCallback != null) {
            mIBeaconScannerCallback.onIBeaconDeviceFound(iBeacon);
        }

    }

    public interface ScanStatus {
        void scanStarted();
    }

    /**
     * Stops the scan first, while the handlers, context and scanner are still set. After mContext
     * is cleared, startScanDevice returns at once.
     */
    public void onDestroy() {
        try {
            stopScanDevice();
            mIBeaconScannerCallback = null;
            mHandler = null;
            mStartBluetoothHandler = null;
            mDeviceFoundHandler = null;
            mContext = null;
            mExecutorService = null;
            mBluetoothLeScanner = null;
            mBluetoothAdapter = null;
            BluetoothUtils.onDestroy();
            mGetScanCallback = null;
            mSettings = null;
            mFilters = null;
        } catch (OutOfMemoryError t) {
            MyBugfender.Log.e(TAG, t);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }


    @TargetApi(21)
    private class GetScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            try {
                // A result without a scan record throws on getBytes(); the generic catch logs it.
                onLeScanParser(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            } catch (OutOfMemoryError e) {
                stopScanDevice();
            } catch (Exception e) {
                MyBugfender.Log.d(TAG, e.getMessage());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

        }

        @Override
        public void onScanFailed(int errorCode) {
            if (mBluetoothAdapter != null) {
                // Restart the adapter: turn it off, wait until it is off, then turn it on again
                // (the adapter is kept here, since onDestroy may clear the field meanwhile)
                BluetoothAdapter adapter = mBluetoothAdapter;
                // The polling thread starts only when disable() returns true.
                if (adapter.disable())
                new Thread(() -> {
                    do {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (adapter.getState() != BluetoothAdapter.STATE_OFF);
                    adapter.enable();
                }).start();
            }
            // The error code is forwarded even when no restart was attempted.
            if (mIBeaconScannerCallback != null) {
                mIBeaconScannerCallback.onScanFailed(errorCode);
            }
        }
    }

    /**
     * Marks the scan as running, creates a new worker pool because the last stop shut the old one
     * down, and starts the scan with an empty filter list, so every advertiser is reported.
     */
    private Runnable mBleSetupRunnable = new Runnable() {
        @Override
        public void run() {
            setScanning(true);
            mExecutorService = getExecutorService();
            if (mBluetoothAdapter != null) {
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                mSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                mFilters = new ArrayList<>();
                if (mBluetoothLeScanner != null && mSettings != null) {
                    mGetScanCallback = new GetScanCallback();
                    mBluetoothLeScanner.startScan(mFilters, mSettings, mGetScanCallback);
                }
            }
            // A duration of 0 or less scans until stopped. For example, 10000 stops the scan 10 s
            // after setup, about 11 s after startScanDevice.
            if (mDuration > 0 && mHandler != null) {
                mHandler.postDelayed(bleScanStopTimeout, mDuration);
            }
        }
    };
    private final Runnable bleScanStopTimeout = () -> {
        try {
            stopScanDevice();
        } catch (OutOfMemoryError t) {
            // A second stop attempt runs if the first one ran out of memory.
            stopScanDevice();
        } catch (Exception e) {
            MyBugfender.Log.d(TAG, e.getMessage());
        }
    };
    /**
     * Called on LeScanParser's worker thread; it hands the beacon to the main thread.
     */
    private BluetoothLeScannerListener mBluetoothScannerListener = new BluetoothLeScannerListener() {
        @Override
        public void onIBeaconDeviceFound(final IBeacon iBeacon) {
            if (mDeviceFoundHandler != null) {
                mDeviceFoundHandler.post(() -> {
                    handleIBeaconDeviceFound(iBeacon);
                });
            }
        }
    };

    public interface BluetoothLeScannerListener {

        void onIBeaconDeviceFound(final IBeacon iBeacon);

    }
}
