/*
 * Turns one raw advertisement into an IBeacon model on a worker thread. run parses the record
 * bytes and fills in the device name from the BluetoothDevice when the advertisement carries none.
 * It then wraps everything in a BluetoothLeDevice stamped with the current time. Only records
 * classed as iBeacon are built into an IBeacon and sent to the BluetoothLeScannerListener; the
 * rest are only logged. Any exception while parsing is logged, and the record is dropped.
 */
package com.melretia.iredcn.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.bugfender.MyBugfender;
import android.text.TextUtils;
import android.util.Log;

import com.melretia.iredcn.ble.ibeacon.device.BluetoothLeDevice;
import com.melretia.iredcn.ble.ibeacon.device.beacon.BeaconType;
import com.melretia.iredcn.ble.ibeacon.device.beacon.BeaconUtils;
import com.melretia.iredcn.ble.ibeacon.device.beacon.ibeacon.IBeaconDevice;
import com.melretia.iredcn.ble.model.IBeacon;
import com.melretia.iredcn.ble.model.ScanRecordParsing;

public class LeScanParser implements Runnable {
    private static final String TAG = LeScanParser.class.getSimpleName();
    private BluetoothDevice mDevice;
    private int mRssi;
    private byte[] mScanRecord;
    private Context mContext;
    private IBeaconScannerCallback mIBeaconScannerCallback;
    private BluetoothLeScanner.BluetoothLeScannerListener mBluetoothLeScannerListener;

    /**
     * Captures the scan data as it is on the scanning thread; no work is done until the executor
     * calls run.
     */
    LeScanParser(IBeaconScannerCallback iBeaconScannerCallback,
                 Context context,
                 BluetoothDevice device,
                 int rssi,
                 byte[] scanRecord, BluetoothLeScanner.BluetoothLeScannerListener bluetoothLeScannerListener) {
        MyBugfender.Log.d(TAG, "onLeScanParser2: " + ((device != null && device.getAddress() != null) ? device.getAddress() : "null"));
        this.mIBeaconScannerCallback = iBeaconScannerCallback;
        this.mContext = context;
        this.mDevice = device;
        this.mRssi = rssi;
        this.mScanRecord = scanRecord;
        this.mBluetoothLeScannerListener = bluetoothLeScannerListener;
    }

    @Override
    public void run() {
        try {
            final ScanRecordParsing scanRecordParsing =
                    ScanRecordParsing.parseFromBytes(mScanRecord);
            if (TextUtils.isEmpty(scanRecordParsing.getDeviceName())) {
                scanRecordParsing.setDeviceName(mDevice.getName());
            }
            // The context and callback are checked only after parsing, so a record is still parsed
            // once even when they are null.
            if (mContext == null || mIBeaconScannerCallback == null) return;
            final BluetoothLeDevice bluetoothLeDevice = new BluetoothLeDevice(mDevice, mRssi,
                    scanRecordParsing.getBytes(), System.currentTimeMillis());
            if (isThisAnIBeacon(bluetoothLeDevice)) {
                Log.i(TAG,"isThisAnIBeacon: "+bluetoothLeDevice.getAddress());
                handleIBeaconDevice(bluetoothLeDevice, scanRecordParsing);
            } else {
                Log.i(TAG,"!isThisAnIBeacon: "+bluetoothLeDevice.getAddress());
            }
        } catch (Exception e) {
            Log.e(LeScanParser.class.getSimpleName(), String.valueOf(e.getMessage()));
        }
    }

    private void handleIBeaconDevice(BluetoothLeDevice bluetoothLeDevice, ScanRecordParsing scanRecordParsing) {
        Log.i(TAG,"handleIBeaconDevice");
        final IBeaconDevice iBeaconDevice = new IBeaconDevice(bluetoothLeDevice);
        notifyIBeaconDeviceFound(buildIBeaconModel(iBeaconDevice, scanRecordParsing));
        Log.i(TAG,"getCompanyIdentifier: "+iBeaconDevice.getIBeaconData().getCompanyIdentifier());
    }

    /**
     * The address comes from the scanned BluetoothDevice, and distance is filled from the device's
     * accuracy value.
     */
    private IBeacon buildIBeaconModel(IBeaconDevice iBeaconDevice, ScanRecordParsing scanRecordParsing) {
        IBeacon iBeacon = new IBeacon();
        iBeacon.address = mDevice.getAddress();
        iBeacon.uuid = iBeaconDevice.getUUID();
        iBeacon.deviceName = scanRecordParsing.getDeviceName();
        iBeacon.major = iBeaconDevice.getMajor();
        iBeacon.minor = iBeaconDevice.getMinor();
        iBeacon.rssi = iBeaconDevice.getRssi();
        iBeacon.distance = iBeaconDevice.getAccuracy();
        return iBeacon;
    }

    private void notifyIBeaconDeviceFound(IBeacon iBeacon) {
        Log.i(TAG,"notifyIBeaconDeviceFound: "+(iBeacon.address!=null?iBeacon.address:"null")+
                "major: "+iBeacon.major+"minor: "+iBeacon.minor);
        // The listener then posts the beacon to the main thread, where it is checked against the
        // scan state.
        mBluetoothLeScannerListener.onIBeaconDeviceFound(iBeacon);
    }

    /**
     * Besides the type check, it builds an IBeaconDevice once, so a record that fails to build
     * counts as not an iBeacon instead of throwing later.
     */
    private boolean isThisAnIBeacon(BluetoothLeDevice bluetoothLeDevice) {
        try {
            if (BeaconUtils.getBeaconType(bluetoothLeDevice) == BeaconType.IBEACON) {
                new IBeaconDevice(bluetoothLeDevice);
                return true;
            }
        }catch (Exception e){
            Log.e(LeScanParser.class.getSimpleName(), String.valueOf(e.getMessage()));
        }
        return false;
    }
}
