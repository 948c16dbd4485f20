/*
 * Describes a hub by type, MAC address and coordinates, along with a list of DeviceInfoModel
 * entries.
 */
package com.zendeto.androidlelibrary.model;

import java.util.ArrayList;

public class HubModel {
    public String type;
    public String macAddress;
    public double latitude;
    public double longitude;
    public ArrayList<DeviceInfoModel> devices;
}
