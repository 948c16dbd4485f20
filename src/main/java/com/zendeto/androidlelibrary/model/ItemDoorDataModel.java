/*
 * One door record for an asset and serial number, with open and close times and an open duration.
 */
package com.zendeto.androidlelibrary.model;

import org.joda.time.DateTime;

public class ItemDoorDataModel {
    public int SmartDeviceDoorStatusId;
    public int AssetId;
    public DateTime DoorOpen;
    public DateTime DoorClose;
    public int DoorOpenDuration;
    public String SerialNumber;
}
