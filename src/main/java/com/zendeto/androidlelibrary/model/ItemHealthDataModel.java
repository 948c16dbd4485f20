/*
 * One timestamped health record for an asset: temperature, humidity, light and sound readings,
 * plus a boxed door-open flag that may be null.
 */
package com.zendeto.androidlelibrary.model;

import org.joda.time.DateTime;

public class ItemHealthDataModel {
    public int SmartDeviceHealthRecordId;
    public int AssetId;
    public DateTime Timestamp;
    public String SerialNumber;
    public float Temperature;
    public float Humidity;
    public float LightIntensity;
    public float SoundLevel;
    public Boolean IsDoorOpen;
}
