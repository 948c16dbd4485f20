/*
 * One command entry for a smart device, with its MAC address, ids, and result and value text.
 */
package com.zendeto.androidlelibrary.model;

public class SmartDeviceCommand {
    public int Id;
    public String macAddress;
    public int SmartDeviceId;
    public int SmartDeviceTypeCommandId;
    public String Result;
    public String Value;
}
