/*
 * Holds one BLE advertisement and extracts the manufacturer specific data from its raw scan
 * record. The record is walked as length, type and data structures, and the first manufacturer
 * record found is returned without its type byte, so IBeaconDevice and BeaconUtils can read
 * iBeacon fields from it.
 */
package com.melretia.iredcn.ble.ibeacon.device;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

/**
 * A Bluetooth LE device as seen in one advertisement: the device, its signal strength and the advertised bytes.
 */
public class BluetoothLeDevice {
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final BluetoothDevice mDevice;
    private final int mRssi;
    private final byte[] mScanRecord;
    private final long mTimestamp;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.mDevice = device;
        this.mRssi = rssi;
        this.mScanRecord = scanRecord;
        this.mTimestamp = timestamp;
    }

    /**
     * Shares the same scan record array with the source device instead of copying it.
     */
    public BluetoothLeDevice(BluetoothLeDevice device) {
        this(device.mDevice, device.mRssi, device.mScanRecord, device.mTimestamp);
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public int getRssi() {
        return mRssi;
    }

    /**
     * The data of the advertisement's manufacturer specific record (company identifier first), or null.
     */
    public byte[] getManufacturerData() {
        if (mScanRecord == null) {
            return null;
        }
        int currentPos = 0;
        while (currentPos < mScanRecord.length) {
            // The length counts the type byte and the data, so a length of 26 means one type byte
            // and 25 data bytes.
            int length = mScanRecord[currentPos++] & 0xFF;
            // A zero length marks the padding after the last structure, and a length running past
            // the array ends the walk, so a truncated structure is never read.
            if (length == 0 || currentPos + length > mScanRecord.length) {
                break;
            }
            if ((mScanRecord[currentPos] & 0xFF) == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA) {
                // Skips the type byte: for a length of 26 with the type at p, it copies p+1 up to
                // p+25, 25 bytes starting with the company identifier.
                return Arrays.copyOfRange(mScanRecord, currentPos + 1, currentPos + length);
            }
            currentPos += length;
        }
        return null;
    }
}
