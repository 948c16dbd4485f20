/*
 * Wraps a BLE device whose advertisement passed the iBeacon check and exposes its UUID, major,
 * minor and an estimated distance. The constructor refuses any other device, so
 * IBeaconManufacturerData always receives data at least 25 bytes long.
 */
package com.melretia.iredcn.ble.ibeacon.device.beacon.ibeacon;

import com.melretia.iredcn.ble.ibeacon.device.BluetoothLeDevice;
import com.melretia.iredcn.ble.ibeacon.device.beacon.BeaconType;
import com.melretia.iredcn.ble.ibeacon.device.beacon.BeaconUtils;

public class IBeaconDevice extends BluetoothLeDevice {
    private final IBeaconManufacturerData mIBeaconData;

    /**
     * @throws IllegalArgumentException if the device's advertisement is not an iBeacon
     */
    public IBeaconDevice(BluetoothLeDevice device) {
        super(device);
        if (BeaconUtils.getBeaconType(device) != BeaconType.IBEACON) {
            throw new IllegalArgumentException("Device " + device.getAddress() + " is not an iBeacon");
        }
        mIBeaconData = new IBeaconManufacturerData(this);
    }

    public IBeaconManufacturerData getIBeaconData() {
        return mIBeaconData;
    }

    public String getUUID() {
        return mIBeaconData.getUUID();
    }

    public int getMajor() {
        return mIBeaconData.getMajor();
    }

    public int getMinor() {
        return mIBeaconData.getMinor();
    }

    /**
     * Estimated distance in metres from the signal strength and the beacon's power at one metre.
     */
    public double getAccuracy() {
        int txPower = mIBeaconData.getCalibratedTxPower();
        // An RSSI of 0 means no reading and is reported as -1.
        if (getRssi() == 0) {
            return -1.0;
        }
        // Both values are negative dBm, so the ratio is positive: rssi -59 with txPower -59 gives
        // 1.0 and about 1.01 m, rssi -75 gives about 1.27 and 5.8 m, and rssi -50 gives about
        // 0.85, which the power of 10 turns into about 0.19 m.
        double ratio = getRssi() * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }
}
