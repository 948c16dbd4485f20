/*
 * Holds one smart device type configuration in SmartDeviceTypeConfig: type id and name, client id
 * and name, a reference, a serial number prefix, hardware major and minor numbers, the latest
 * firmware as a float, and a configuration string. It uses SmartDeviceTypeId as the key column and
 * returns that value from getId. As a result, SqLiteModel.save updates the row with a matching
 * SmartDeviceTypeId, and inserts a row when none matches or when the id is 0.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SqLiteSmartDeviceTypeConfigModel extends SqLiteModel<SqLiteSmartDeviceTypeConfigModel>
{
	public int SmartDeviceTypeId;
	public String SmartDeviceType;
	public int ClientId;
	public String Client;
	public String Reference;
	public String SerialNumberPrefix;
	public int HwMajor;
	public int HwMinor;
	public float LatestFirmware;
	public String Configuration;

	public int getSmartDeviceTypeId()
	{
		return SmartDeviceTypeId;
	}

	public void setSmartDeviceTypeId(int smartDeviceTypeId)
	{
		SmartDeviceTypeId = smartDeviceTypeId;
	}

	public String getSmartDeviceType()
	{
		return SmartDeviceType;
	}

	public void setSmartDeviceType(String smartDeviceType)
	{
		SmartDeviceType = smartDeviceType;
	}

	/**
	 * Boxes the int field, so it never returns null; setClientId unboxes its argument, so passing
	 * null throws a NullPointerException.
	 */
	public Integer getClientId()
	{
		return ClientId;
	}

	public void setClientId(Integer clientId)
	{
		ClientId = clientId;
	}

	public String getClient()
	{
		return Client;
	}

	public void setClient(String client)
	{
		Client = client;
	}

	public String getReference()
	{
		return Reference;
	}

	public void setReference(String reference)
	{
		Reference = reference;
	}

	public String getSerialNumberPrefix()
	{
		return SerialNumberPrefix;
	}

	public void setSerialNumberPrefix(String serialNumberPrefix)
	{
		SerialNumberPrefix = serialNumberPrefix;
	}

	public int getHwMajor()
	{
		return HwMajor;
	}

	public void setHwMajor(int hwMajor)
	{
		HwMajor = hwMajor;
	}

	public int getHwMinor()
	{
		return HwMinor;
	}

	public void setHwMinor(int hwMinor)
	{
		HwMinor = hwMinor;
	}

	public float getLatestFirmware()
	{
		return LatestFirmware;
	}

	public void setLatestFirmware(float latestFirmware)
	{
		LatestFirmware = latestFirmware;
	}

	/**
	 * Returns the Configuration field, the counterpart of setConfiguration.
	 */
	public String getSmartDeviceTypeConfig()
	{
		return Configuration;
	}

	public void setConfiguration(String configuration)
	{
		Configuration = configuration;
	}

	/**
	 * save and delete read the key through getId, so the type id drives their where clauses.
	 * setId, which save calls after an insert, only changes the inherited id field, and this
	 * override does not return that field.
	 */
	@Override
	public long getId()
	{ return getSmartDeviceTypeId(); }

	@Override
	protected void fetch(SqLiteSmartDeviceTypeConfigModel value, Cursor cursor)
	{
		value.setSmartDeviceTypeId(cursor.getInt(0));
		value.setSmartDeviceType(cursor.getString(1));
		value.setClientId(cursor.getInt(2));
		value.setClient(cursor.getString(3));
		value.setReference(cursor.getString(4));
		value.setSerialNumberPrefix(cursor.getString(5));
		value.setHwMajor(cursor.getInt(6));
		value.setHwMinor(cursor.getInt(7));
		value.setLatestFirmware(cursor.getFloat(8));
		value.setConfiguration(cursor.getString(9));
	}

	@Override
	protected SqLiteSmartDeviceTypeConfigModel create()
	{
		return new SqLiteSmartDeviceTypeConfigModel();
	}

	@Override
	protected ContentValues GetColumnValues()
	{
		ContentValues cv = new ContentValues();

		// The key is written along with the other columns, so an insert keeps the caller's type id
		// instead of taking one from the database.
		cv.put("SmartDeviceTypeId", SmartDeviceTypeId);
		cv.put("SmartDeviceType", SmartDeviceType);
		cv.put("ClientId", ClientId);
		cv.put("Client", Client);
		cv.put("Reference", Reference);
		cv.put("SerialNumberPrefix", SerialNumberPrefix);
		cv.put("HwMajor", HwMajor);
		cv.put("HwMinor", HwMinor);
		cv.put("LatestFirmware", LatestFirmware);
		cv.put("Configuration", Configuration);

		return cv;
	}

	@Override
	protected String getKeyColumn()
	{
		return "SmartDeviceTypeId";
	}

	@Override
	protected String getTableName()
	{
		return "SmartDeviceTypeConfig";
	}
}
