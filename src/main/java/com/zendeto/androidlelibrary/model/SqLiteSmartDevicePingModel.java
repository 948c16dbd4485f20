/*
 * Stores one sighting of a smart device in the SmartDevicePing table via SqLiteModel: its
 * advertised data bytes, MAC address, firmware version, signal strength, advertisement info, first
 * and last seen times, and position. fetch fills an instance from the cursor's current row by
 * column position, and GetColumnValues maps the fields to named columns for save. The Id column is
 * read but never written, so a new row gets the id that insert returns.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SqLiteSmartDevicePingModel extends SqLiteModel<SqLiteSmartDevicePingModel>
{
	private byte[] data;
	private String deviceMacAddress;
	/**
	 * Boxed so that it can be null; GetColumnValues then puts a null FirmwareVersion into the row.
	 */
	private Double firmwareVersion;
	private double longitude;
	private double latitude;
	private long firstSeen;
	private long lastSeen;
	private int rssi;
	private int advertisementInfo;

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public String getDeviceMacAddress()
	{
		return deviceMacAddress;
	}

	public void setDeviceMacAddress(String deviceMacAddress)
	{
		this.deviceMacAddress = deviceMacAddress;
	}

	public Double getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public void setFirmwareVersion(Double firmwareVersion)
	{
		this.firmwareVersion = firmwareVersion;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public long getFirstSeen()
	{
		return firstSeen;
	}

	public void setFirstSeen(long firstSeen)
	{
		this.firstSeen = firstSeen;
	}

	public long getLastSeen()
	{
		return lastSeen;
	}

	public void setLastSeen(long lastSeen)
	{
		this.lastSeen = lastSeen;
	}

	public int getRSSI()
	{
		return rssi;
	}

	public void setRSSI(int rssi)
	{
		this.rssi = rssi;
	}

	public int getAdvertisementInfo()
	{
		return advertisementInfo;
	}

	public void setAdvertisementInfo(int advertisementInfo)
	{
		this.advertisementInfo = advertisementInfo;
	}

	@Override
	protected void fetch(SqLiteSmartDevicePingModel value, Cursor cursor)
	{
		// The column order expected here differs from the field order above: Data comes at 1, then
		// DeviceMacAddress, FirmwareVersion, Rssi, AdvertisementInfo, FirstSeen, LastSeen,
		// Latitude and Longitude at 2 to 9, the same order GetColumnValues uses.
		value.setId(cursor.getLong(0));
		value.setData(cursor.getBlob(1));
		value.setDeviceMacAddress(cursor.getString(2));
		value.setFirmwareVersion(cursor.getDouble(3));
		value.setRSSI(cursor.getInt(4));
		value.setAdvertisementInfo(cursor.getInt(5));
		value.setFirstSeen(cursor.getLong(6));
		value.setLastSeen(cursor.getLong(7));
		value.setLatitude(cursor.getDouble(8));
		value.setLongitude(cursor.getDouble(9));
	}

	@Override
	protected SqLiteSmartDevicePingModel create()
	{
		return new SqLiteSmartDevicePingModel();
	}

	@Override
	protected ContentValues GetColumnValues()
	{
		ContentValues cv = new ContentValues();

		cv.put("Data", this.data);
		cv.put("DeviceMacAddress", this.deviceMacAddress);
		cv.put("FirmwareVersion", this.firmwareVersion);
		cv.put("Rssi", this.rssi);
		cv.put("AdvertisementInfo", this.advertisementInfo);
		// FirstSeen and LastSeen are stored as the longs given; nothing here converts them or
		// checks their order.
		cv.put("FirstSeen", this.firstSeen);
		cv.put("LastSeen", this.lastSeen);
		cv.put("Latitude", this.latitude);
		cv.put("Longitude", this.longitude);

		return cv;
	}

	@Override
	protected String getKeyColumn()
	{
		return "Id";
	}

	@Override
	protected String getTableName()
	{
		return "SmartDevicePing";
	}
}
