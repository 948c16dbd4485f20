/*
 * The two results of BeaconUtils.getBeaconType.
 */
package com.melretia.iredcn.ble.ibeacon.device.beacon;

public enum BeaconType {
    NOT_A_BEACON,
    IBEACON
}
