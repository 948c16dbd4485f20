/*
 * Decodes the iBeacon fields from manufacturer data at fixed offsets: the company identifier at 0
 * and 1, the UUID at 4 to 19, major at 20 and 21, minor at 22 and 23 and the calibrated power at
 * 24. It expects data already accepted by BeaconUtils, since shorter data would throw an index
 * error here.
 */
package com.melretia.iredcn.ble.ibeacon.device.beacon.ibeacon;

import com.melretia.iredcn.ble.ibeacon.device.BluetoothLeDevice;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * The iBeacon fields of an advertisement's manufacturer specific data.
 */
public class IBeaconManufacturerData {
    private final int mCompanyIdentifier;
    private final String mUUID;
    private final int mMajor;
    private final int mMinor;
    private final int mCalibratedTxPower;

    public IBeaconManufacturerData(BluetoothLeDevice device) {
        byte[] data = device.getManufacturerData();
        // The company identifier is little endian, the iBeacon fields big endian
        mCompanyIdentifier = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
        ByteBuffer uuid = ByteBuffer.wrap(data, 4, 16);
        // ByteBuffer reads big endian by default, so the two getLong calls give the UUID's high
        // and then low 64 bits from bytes 4 to 19.
        mUUID = new UUID(uuid.getLong(), uuid.getLong()).toString();
        // Masking with 0xFF stops bytes above 127 from sign-extending: bytes 0x12 and 0x34 give
        // 4660.
        mMajor = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
        mMinor = ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
        // Kept signed because the power is a negative dBm value: the byte 0xC5 gives -59.
        mCalibratedTxPower = data[24];
    }

    public int getCompanyIdentifier() {
        return mCompanyIdentifier;
    }

    public String getUUID() {
        return mUUID;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    // RSSI measured at one metre
    public int getCalibratedTxPower() {
        return mCalibratedTxPower;
    }
}
