/*
 * Maps one row of the SmartDeviceType table to a Java object and back, as a SqLiteModel subclass
 * typed with itself. GetColumnValues turns the fields into ContentValues keyed by column name.
 * fetch fills a model made by create from a Cursor, reading each column by position. getTableName,
 * getKeyColumn and getId give the table, the key column and the key value. Writes go by name but
 * reads go by index, so the indexes in fetch must follow the column order of the query that feeds
 * the cursor.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SqLiteSmartDeviceTypeModel extends SqLiteModel<SqLiteSmartDeviceTypeModel> {
    public int SmartDeviceTypeId;
    public String Name;
    /**
     * A nullable flag, like the three that follow it. Null and false are both written as 0, and
     * fetch only ever sets true or false, so a null flag reads back as false.
     */
    public Boolean HasCabinetHealth;
    public Boolean HasPowerSensor;
    public Boolean HasGPS;
    public Boolean HasVision;
    public String Reference;
    public String SerialNumberPrefix;
    public int HwMajor;
    public int HwMinor;
    /**
     * Both firmware levels are floats, put as Float and read back with getFloat, so a value such
     * as 1.5 round-trips unchanged.
     */
    public float LatestFirmware;
    public String CreatedOn;
    public String ModifiedOn;
    public String FileName;
    public float LatestSTMFirmware;
    public String STMFileName;
    public String MacAddressFrom;
    public String MacAddressTo;



    public int getSmartDeviceTypeId() {
        return SmartDeviceTypeId;
    }

    public void setSmartDeviceTypeId(int smartDeviceTypeId) {
        SmartDeviceTypeId = smartDeviceTypeId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Boolean getHasCabinetHealth() {
        return HasCabinetHealth;
    }

    public void setHasCabinetHealth(Boolean hasCabinetHealth) {
        HasCabinetHealth = hasCabinetHealth;
    }

    public Boolean getHasPowerSensor() {
        return HasPowerSensor;
    }

    public void setHasPowerSensor(Boolean hasPowerSensor) {
        HasPowerSensor = hasPowerSensor;
    }

    public Boolean getHasGPS() {
        return HasGPS;
    }

    public void setHasGPS(Boolean hasGPS) {
        HasGPS = hasGPS;
    }

    public Boolean getHasVision() {
        return HasVision;
    }

    public void setHasVision(Boolean hasVision) {
        HasVision = hasVision;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public String getSerialNumberPrefix() {
        return SerialNumberPrefix;
    }

    public void setSerialNumberPrefix(String serialNumberPrefix) {
        SerialNumberPrefix = serialNumberPrefix;
    }

    public int getHwMajor() {
        return HwMajor;
    }

    public void setHwMajor(int hwMajor) {
        HwMajor = hwMajor;
    }

    public int getHwMinor() {
        return HwMinor;
    }

    public void setHwMinor(int hwMinor) {
        HwMinor = hwMinor;
    }

    public float getLatestFirmware() {
        return LatestFirmware;
    }

    public void setLatestFirmware(float latestFirmware) {
        LatestFirmware = latestFirmware;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public float getLatestSTMFirmware() {
        return LatestSTMFirmware;
    }

    public void setLatestSTMFirmware(float latestSTMFirmware) {
        LatestSTMFirmware = latestSTMFirmware;
    }

    public String getSTMFileName() {
        return STMFileName;
    }

    public void setSTMFileName(String STMFileName) {
        this.STMFileName = STMFileName;
    }

    public String getMacAddressFrom() {
        return MacAddressFrom;
    }

    public void setMacAddressFrom(String macAddressFrom) {
        MacAddressFrom = macAddressFrom;
    }

    public String getMacAddressTo() {
        return MacAddressTo;
    }

    public void setMacAddressTo(String macAddressTo) {
        MacAddressTo = macAddressTo;
    }

    /**
     * Builds the values to write, keyed by column name, so the order of the put calls does not
     * matter. The key column SmartDeviceTypeId is included, so the values carry the row's own id.
     */
    @Override
    protected ContentValues GetColumnValues() {
        ContentValues values = new ContentValues();

        // Boolean.TRUE.equals avoids unboxing a null field: TRUE gives 1, while FALSE or null give
        // 0.
        int hasCabinetHealth = (Boolean.TRUE.equals(HasCabinetHealth))? 1 : 0;
        int hasPowerSensor = (Boolean.TRUE.equals(HasPowerSensor))? 1 : 0;
        int hasVision = (Boolean.TRUE.equals(HasVision))? 1 : 0;
        int hasGPS = (Boolean.TRUE.equals(HasGPS))? 1 : 0;


        values.put("SmartDeviceTypeId", this.SmartDeviceTypeId);
        values.put("Name", Name);
        values.put("HasCabinetHealth", hasCabinetHealth);
        values.put("HasPowerSensor", hasPowerSensor);
        values.put("HasGPS", hasGPS);
        values.put("HasVision", hasVision);
        values.put("Reference", Reference);
        values.put("SerialNumberPrefix", SerialNumberPrefix);
        values.put("HwMajor", HwMajor);
        values.put("HwMinor", HwMinor);
        values.put("LatestFirmware", LatestFirmware);
        values.put("CreatedOn", CreatedOn);
        values.put("ModifiedOn", ModifiedOn);
        values.put("FileName", FileName);
        values.put("STMFileName", STMFileName);
        values.put("LatestSTMFirmware", LatestSTMFirmware);
        values.put("MacAddressFrom", MacAddressFrom);
        values.put("MacAddressTo", MacAddressTo);


        return values;
    }

    /**
     * Widens the int key to the long the base class declares; for example, id 7 gives 7L.
     */
    @Override
    public long getId() {
        return getSmartDeviceTypeId();
    }

    @Override
    protected SqLiteSmartDeviceTypeModel create() {
        return new SqLiteSmartDeviceTypeModel();
    }

    /**
     * Sets each field from a fixed column index, 0 through 17, so the cursor must return the
     * columns in exactly this order. A column moved to another position would land in the wrong
     * field.
     */
    @Override
    protected void fetch(SqLiteSmartDeviceTypeModel model, Cursor cursor) {
        model.setSmartDeviceTypeId(cursor.getInt(0));
        model.setName(cursor.getString(1));
        // Only a stored 1 gives true; 0 or any other number gives false, matching the 1 and 0
        // written by GetColumnValues.
        model.setHasCabinetHealth((cursor.getInt(2) == 1));
        model.setHasPowerSensor((cursor.getInt(3) == 1));
        model.setHasGPS((cursor.getInt(4) == 1));
        model.setHasVision((cursor.getInt(5) == 1));
        model.setReference(cursor.getString(6));
        model.setSerialNumberPrefix(cursor.getString(7));
        model.setHwMajor(cursor.getInt(8));
        model.setHwMinor(cursor.getInt(9));
        model.setLatestFirmware(cursor.getFloat(10));
        model.setCreatedOn(cursor.getString(11));
        model.setModifiedOn(cursor.getString(12));
        model.setFileName(cursor.getString(13));
        // Index 14 is STMFileName and index 15 is LatestSTMFirmware, the reverse of their
        // declaration order but the same order used in GetColumnValues.
        model.setSTMFileName(cursor.getString(14));
        model.setLatestSTMFirmware(cursor.getFloat(15));
        model.setMacAddressFrom(cursor.getString(16));
        model.setMacAddressTo(cursor.getString(17));
    }

    /**
     * Must match the key put by GetColumnValues and the value returned by getId, all of which are
     * SmartDeviceTypeId.
     */
    @Override
    protected String getKeyColumn() {
        return "SmartDeviceTypeId";
    }

    @Override
    protected String getTableName() {
        return "SmartDeviceType";
    }
}
