/*
 * Mutable state for one asset: its Bluetooth device, image ids and times, shelf layout and stock
 * details, door times, and latest sensor readings, all as public fields.
 */
package com.zendeto.androidlelibrary.model;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class AssetInfoModel {
    /**
     * Only Scanned starts at false; the other boxed Boolean fields (Found, IsUnhealthy,
     * PurityIssue, IsActive) start null, so unboxing them before they are assigned throws
     * NullPointerException.
     */
    public Boolean Scanned = false;
    public BluetoothDevice Device;
    public int Capacity;
    public Boolean Found;
    public Boolean IsUnhealthy;
    public Boolean PurityIssue;
    public int ForeignProduct;
    public String latestCoolerImageUrl;
    public String latestProcessedCoolerImageUrl;
    public String LightCalibration;
    public boolean IsShowProgress;
    public String TemperatureCalibration;
    public String Password;
    public int AssetId;
    public int AssetTypeId;
    public int LatestImageId;
    public int LatestProcessedImageId;
    /**
     * Two separate StockDetailModel lists are kept, StockDetails and Details, and each starts
     * null.
     */
    public ArrayList<SmartDeviceCommand> SmartDeviceCommand;
    public String SerialNumber;
    public ArrayList<StockDetailModel> StockDetails;
    public int Shelves;
    public int Columns;
    public int ItemsPerColumn;
    public DateTime LatestProcessedImageDateTime;
    public DateTime LatestImageDateTime;
    public ArrayList<StockDetailModel> Details;
    public DateTime DoorOpen;
    public DateTime DoorClose;
    public int Stock;
    public String ProgressStatus;
    public int Spaces;
    public int Humidity;
    public Boolean IsActive;
    public float Temperature;
    public float LightIntensity;
}
