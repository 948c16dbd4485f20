/*
 * Plain record pairing door open/close times with stock counts, stock details held as one string,
 * and temperature, humidity, sound and light readings.
 */
package com.zendeto.androidlelibrary.model;

import org.joda.time.DateTime;

public class CoolerInfoModel {
    public int CoolerInfoId;
    public DateTime DoorOpen;
    public DateTime DoorClose;
    public int Stock;
    public String StockDetails;
    public int StockRemoved;
    public int DoorOpenDuration;
    public int PurityIssue;
    public float Temperature;
    public int Humidity;
    public int SoundLevel;
    public int LightIntensity;

}
