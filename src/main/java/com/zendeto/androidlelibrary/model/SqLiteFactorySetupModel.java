/*
 * Persists one factory setup record through SqLiteModel: a serial number plus room and retrieved
 * readings of temperature, humidity and light, each a double. fetch copies the cursor's current
 * row into an instance made by create, and GetColumnValues supplies the values that save writes.
 * The Id key is never put into ContentValues, so save either matches an existing row on Id or
 * keeps the id that insert returns.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Model for device factory setup data.
 */
public class SqLiteFactorySetupModel extends SqLiteModel<SqLiteFactorySetupModel>
{
	private int serialNumber;
	private double roomTemperature;
	private double roomHumidity;
	private double roomLight;
	private double retrievedTemperature;
	private double retrievedHumidity;
	private double retrievedLight;

	public int getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public double getRoomTemperature()
	{
		return roomTemperature;
	}

	public void setRoomTemperature(double roomTemperature)
	{
		this.roomTemperature = roomTemperature;
	}

	public double getRetrievedTemperature()
	{
		return retrievedTemperature;
	}

	public void setRetrievedTemperature(double retrievedTemperature)
	{
		this.retrievedTemperature = retrievedTemperature;
	}

	public double getRetrievedHumidity()
	{
		return retrievedHumidity;
	}

	public void setRetrievedHumidity(double retrievedHumidity)
	{
		this.retrievedHumidity = retrievedHumidity;
	}

	public double getRetrievedLight()
	{
		return retrievedLight;
	}

	public void setRetrievedLight(double retrievedLight)
	{
		this.retrievedLight = retrievedLight;
	}

	public double getRoomHumidity()
	{
		return roomHumidity;
	}

	public void setRoomHumidity(double roomHumidity)
	{
		this.roomHumidity = roomHumidity;
	}

	public double getRoomLight()
	{
		return roomLight;
	}

	public void setRoomLight(double roomLight)
	{
		this.roomLight = roomLight;
	}

	@Override
	protected void fetch(SqLiteFactorySetupModel value, Cursor cursor)
	{
		// Reads by position: index 0 is Id, and 1 to 7 follow the order of the columns written
		// below, so reordering the table's columns would swap the readings without any error.
		value.setId(cursor.getLong(0));
		value.setSerialNumber(cursor.getInt(1));
		value.setRoomTemperature(cursor.getDouble(2));
		value.setRoomHumidity(cursor.getDouble(3));
		value.setRoomLight(cursor.getDouble(4));
		value.setRetrievedTemperature(cursor.getDouble(5));
		value.setRetrievedHumidity(cursor.getDouble(6));
		value.setRetrievedLight(cursor.getDouble(7));
	}

	@Override
	protected SqLiteFactorySetupModel create()
	{
		return new SqLiteFactorySetupModel();
	}

	@Override
	protected ContentValues GetColumnValues()
	{
		// Id is left out. save builds its where clause from getId, and for an id of 0 with no
		// other update condition it inserts a row and stores the new row id.
		ContentValues cv = new ContentValues();

		cv.put("SerialNumber", serialNumber);
		cv.put("RoomTemperature", roomTemperature);
		cv.put("RoomHumidity", roomHumidity);
		cv.put("RoomLight", roomLight);
		cv.put("RetrievedTemperature", retrievedTemperature);
		cv.put("RetrievedHumidity", retrievedHumidity);
		cv.put("RetrievedLight", retrievedLight);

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
		return "FactoySetup";
	}
}
