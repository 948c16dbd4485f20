/*
 * Classifies a device as an iBeacon when its manufacturer data is at least 25 bytes long and
 * carries 0x02 0x15 right after the two-byte company identifier; anything else is NOT_A_BEACON.
 */
package com.melretia.iredcn.ble.ibeacon.device.beacon;

import com.melretia.iredcn.ble.ibeacon.device.BluetoothLeDevice;

public final class BeaconUtils {
    // Company identifier (2 bytes), 0x02 0x15, UUID (16), major (2), minor (2), calibrated TX power (1)
    private static final int IBEACON_MANUFACTURER_DATA_LENGTH = 25;

    private BeaconUtils() {
    }

    public static BeaconType getBeaconType(BluetoothLeDevice device) {
        byte[] manufacturerData = device.getManufacturerData();
        // The length is checked before indexing, so short or missing data never throws; longer
        // data is accepted too.
        if (manufacturerData != null
                && manufacturerData.length >= IBEACON_MANUFACTURER_DATA_LENGTH
                && manufacturerData[2] == 0x02
                && manufacturerData[3] == 0x15) {
            return BeaconType.IBEACON;
        }
        return BeaconType.NOT_A_BEACON;
    }
}
