/*
 * Plain data holder for an asset and its devices: identifiers, type labels, serial numbers, street
 * address parts and latitude/longitude, all public fields with no behavior.
 */
package com.zendeto.androidlelibrary.model;

public class AssetDeviceInfoModel {
    public int AssetId;
    public String AssetType;
    public String GatewayType;
    public String TagNumber;
    public String SmartDeviceType;
    public String SerialNumber;
    public String Location;
    public String Country;
    public String State;
    public String Street;
    public String Street2;
    public String Street3;
    public String City;
    public double Latitude;
    public double Longitude;
    public String SmartDeviceSerialNumber;
    public String GatewaySerialNumber;
}
