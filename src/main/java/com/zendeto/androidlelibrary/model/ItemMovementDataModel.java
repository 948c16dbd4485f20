/*
 * One timestamped movement record for an asset, with latitude and longitude held as strings, a
 * door-open flag and a movement text.
 */
package com.zendeto.androidlelibrary.model;

import org.joda.time.DateTime;

public class ItemMovementDataModel {
    public int SmartDeviceMovementId;
    public int AssetId;
    public String Latitude;
    public String Longitude;
    public DateTime Timestamp;
    public String SerialNumber;
    public Boolean IsDoorOpen;
    public String Movement;

}
