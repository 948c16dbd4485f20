// Stand-in for uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice of the alt236 Bluetooth LE Library
// (v0.0.2), which no package registry serves. Only the members the smart-device library calls: a device found
// by an LE scan with its signal strength, its advertisement (scan record) and the time it was seen.
package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {
    private final BluetoothDevice mDevice;
    private final int mRssi;
    private final byte[] mScanRecord;
    private final long mTimestamp;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
        mTimestamp = timestamp;
    }

    public BluetoothLeDevice(BluetoothLeDevice device) {
        this(device.mDevice, device.mRssi, device.mScanRecord, device.mTimestamp);
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public String getName() {
        return mDevice.getName();
    }

    public int getRssi() {
        return mRssi;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }
}
