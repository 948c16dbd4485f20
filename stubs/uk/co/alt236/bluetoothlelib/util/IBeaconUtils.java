// Stand-in for uk.co.alt236.bluetoothlelib.util.IBeaconUtils of the alt236 Bluetooth LE Library (v0.0.2),
// which no package registry serves. Only what the smart-device library and IBeaconDevice use: finding the
// iBeacon manufacturer data (Apple company id 0x004C, type 0x02, length 0x15) among the advertisement's
// AD structures, and the usual distance estimate from the calibrated TX power and the RSSI.
package uk.co.alt236.bluetoothlelib.util;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class IBeaconUtils {
    private static final int AD_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;
    private static final byte[] IBEACON_PREFIX = {0x4C, 0x00, 0x02, 0x15};

    public enum IBeaconDistanceDescriptor {
        IMMEDIATE, NEAR, FAR, UNKNOWN
    }

    public static boolean isThisAnIBeacon(final BluetoothLeDevice device) {
        return getIBeaconDataPosition(device.getScanRecord()) >= 0;
    }

    /** Position of the 21 iBeacon bytes (UUID, major, minor, TX power) in the scan record, or -1. */
    public static int getIBeaconDataPosition(final byte[] scanRecord) {
        int pos = 0;
        while (scanRecord != null && pos + 1 < scanRecord.length) {
            int length = ByteUtils.getIntFromByte(scanRecord[pos]);
            if (length == 0) {
                break;
            }
            if (length >= 26 && pos + length < scanRecord.length
                    && ByteUtils.getIntFromByte(scanRecord[pos + 1]) == AD_TYPE_MANUFACTURER_SPECIFIC_DATA
                    && startsWith(scanRecord, pos + 2, IBEACON_PREFIX)) {
                return pos + 2 + IBEACON_PREFIX.length;
            }
            pos += length + 1;
        }
        return -1;
    }

    private static boolean startsWith(byte[] array, int pos, byte[] prefix) {
        for (int i = 0; i < prefix.length; i++) {
            if (array[pos + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public static double calculateAccuracy(final int txPower, final double rssi) {
        if (rssi == 0) {
            return -1;
        }
        final double ratio = rssi / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    public static IBeaconDistanceDescriptor getDistanceDescriptor(final double accuracy) {
        if (accuracy < 0) {
            return IBeaconDistanceDescriptor.UNKNOWN;
        }
        if (accuracy < 0.5) {
            return IBeaconDistanceDescriptor.IMMEDIATE;
        }
        if (accuracy < 3) {
            return IBeaconDistanceDescriptor.NEAR;
        }
        return IBeaconDistanceDescriptor.FAR;
    }
}
