// Stand-in for uk.co.alt236.bluetoothlelib.device.IBeaconDevice of the alt236 Bluetooth LE Library (v0.0.2),
// which no package registry serves. Only the members the smart-device library calls: the iBeacon data of an
// advertisement (UUID, major, minor, calibrated TX power) and the distance estimated from the signal strength.
package uk.co.alt236.bluetoothlelib.device;

import java.nio.ByteBuffer;
import java.util.UUID;

import uk.co.alt236.bluetoothlelib.util.IBeaconUtils;

public class IBeaconDevice extends BluetoothLeDevice {
    private final String mUUID;
    private final int mMajor;
    private final int mMinor;
    private final int mCalibratedTxPower;

    public IBeaconDevice(BluetoothLeDevice device) {
        super(device);
        int pos = IBeaconUtils.getIBeaconDataPosition(getScanRecord());
        if (pos < 0) {
            throw new IllegalArgumentException("Device " + device.getDevice() + " is not an iBeacon.");
        }
        ByteBuffer data = ByteBuffer.wrap(getScanRecord(), pos, 21);
        mUUID = new UUID(data.getLong(), data.getLong()).toString();
        mMajor = data.getShort() & 0xFFFF;
        mMinor = data.getShort() & 0xFFFF;
        mCalibratedTxPower = data.get();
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

    public int getCalibratedTxPower() {
        return mCalibratedTxPower;
    }

    /**
     * Uses this one scan's RSSI; the library uses its running average RSSI.
     */
    public double getAccuracy() {
        return IBeaconUtils.calculateAccuracy(mCalibratedTxPower, getRssi());
    }

    public IBeaconUtils.IBeaconDistanceDescriptor getDistanceDescriptor() {
        return IBeaconUtils.getDistanceDescriptor(getAccuracy());
    }
}
