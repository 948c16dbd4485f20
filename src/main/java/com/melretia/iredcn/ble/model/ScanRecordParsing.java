package com.melretia.iredcn.ble.model;

import java.nio.charset.StandardCharsets;

/**
 * The app's own parsing of a BLE advertisement (the framework's ScanRecord.parseFromBytes is hidden),
 * keeping the raw bytes and the advertised local name, which may be replaced.
 */
public class ScanRecordParsing {
    private static final int DATA_TYPE_LOCAL_NAME_SHORT = 0x08;
    private static final int DATA_TYPE_LOCAL_NAME_COMPLETE = 0x09;

    private String mDeviceName;
    private final byte[] mBytes;

    private ScanRecordParsing(String deviceName, byte[] bytes) {
        this.mDeviceName = deviceName;
        this.mBytes = bytes;
    }

    public static ScanRecordParsing parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        String deviceName = null;
        int currentPos = 0;
        // Advertising data: a sequence of [length][type][data], length counting type and data
        while (currentPos < scanRecord.length) {
            int length = scanRecord[currentPos++] & 0xFF;
            if (length == 0 || currentPos + length > scanRecord.length) {
                break;
            }
            int dataType = scanRecord[currentPos] & 0xFF;
            if (dataType == DATA_TYPE_LOCAL_NAME_SHORT || dataType == DATA_TYPE_LOCAL_NAME_COMPLETE) {
                deviceName = new String(scanRecord, currentPos + 1, length - 1, StandardCharsets.UTF_8);
            }
            currentPos += length;
        }
        return new ScanRecordParsing(deviceName, scanRecord);
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
