package com.melretia.iredcn.ble.model;

/**
 * One iBeacon advertisement as reported by {@link com.melretia.iredcn.ble.BluetoothLeScanner}.
 */
public class IBeacon {
    public String address;
    public String uuid;
    public String deviceName;
    public int major;
    public int minor;
    public int rssi;
    // Estimated distance in metres
    public double distance;
}
