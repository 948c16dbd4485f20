/*
 * Maps one DeviceData row to and from an asset id, MAC address, binary data and raw-data text, so
 * the inherited SqLiteModel methods can list, load, save and delete it. fetch reads columns by
 * position while GetColumnValues writes them by name, so the table's column order must stay Id,
 * AssetId, MacAddress, RawData, Data.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SqLiteDeviceData extends SqLiteModel<SqLiteDeviceData>
{
	private int assetId;
	private String macAddress;
	private byte[] data;
	/**
	 * Held in memory only: neither fetch nor GetColumnValues reads or writes it.
	 */
	private String jsonData;
	private String rawData;

	public int getAssetId()
	{
		return assetId;
	}

	public void setAssetId(int assetId)
	{
		this.assetId = assetId;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public String getJsonData()
	{
		return jsonData;
	}

	public void setJsonData(String jsonData)
	{
		this.jsonData = jsonData;
	}

	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}

	public String getMacAddress()
	{ return this.macAddress; }

	String getRawData()
	{ return rawData; }

	void setRawData(String rawData)
	{ this.rawData = rawData; }

	@Override
	protected void fetch(SqLiteDeviceData value, Cursor cursor)
	{
		value.setId(cursor.getLong(0));
		value.setAssetId(cursor.getInt(1));
		value.setMacAddress(cursor.getString(2));
		value.setRawData(cursor.getString(3));
		value.setData(cursor.getBlob(4));
	}

	@Override
	protected SqLiteDeviceData create()
	{
		return new SqLiteDeviceData();
	}

	@Override
	protected ContentValues GetColumnValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("AssetId", assetId);
		cv.put("MacAddress", macAddress);
		cv.put("Data", data);
		// A null rawData is stored as an empty string, so after a save and reload the field reads
		// back as "" rather than null.
		cv.put("RawData", rawData == null ? "" : rawData);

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
		return "DeviceData";
	}
}
