/*
 * Maps rows of the AssignedDevice table, which tie a smart device to a cooler, a MAC address and a
 * store, to objects through the SqLiteModel hooks. The five data fields are public and also have
 * getters and setters. GetColumnValues writes them by column name, while fetch reads them by fixed
 * position.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

@SuppressWarnings("unused")
public class SqLiteAssignedDeviceModel extends SqLiteModel<SqLiteAssignedDeviceModel> {
    public int SmartDeviceId;
    public String CoolerId;
    public String MacAddress;
    public int StoreId;
    /**
     * Kept as text, so a date is read back in exactly the format in which it was written.
     */
    public String AssociatedOn;

    public int getSmartDeviceId() {
        return SmartDeviceId;
    }

    public void setSmartDeviceId(int smartDeviceId) {
        SmartDeviceId = smartDeviceId;
    }

    public String getCoolerId() {
        return CoolerId;
    }

    public void setCoolerId(String coolerId) {
        CoolerId = coolerId;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public String getAssociatedOn() {
        return AssociatedOn;
    }

    public void setAssociatedOn(String associatedOn) {
        AssociatedOn = associatedOn;
    }

    @Override
    protected ContentValues GetColumnValues() {
        // Id is left out, so the key is not among the written values.
        ContentValues values = new ContentValues();
        values.put("SmartDeviceId", SmartDeviceId);
        values.put("CoolerId", CoolerId);
        values.put("MacAddress", MacAddress);
        values.put("StoreId", StoreId);
        values.put("AssociatedOn", AssociatedOn);

        return values;
    }

    @Override
    protected SqLiteAssignedDeviceModel create() {
        return new SqLiteAssignedDeviceModel();
    }

    @Override
    protected void fetch(SqLiteAssignedDeviceModel assignedDevice, Cursor cursor) {
        // These reads go by position, so the query must return SmartDeviceId, CoolerId,
        // MacAddress, StoreId, AssociatedOn and then Id as columns 0 to 5. A table or projection
        // in any other order fills the wrong fields.
        assignedDevice.setSmartDeviceId(cursor.getInt(0));
        assignedDevice.setCoolerId(cursor.getString(1));
        assignedDevice.setMacAddress(cursor.getString(2));
        assignedDevice.setStoreId(cursor.getInt(3));
        assignedDevice.setAssociatedOn(cursor.getString(4));
        assignedDevice.setId(cursor.getLong(5));
    }

    @Override
    protected String getTableName() {
        return "AssignedDevice";
    }

    @Override
    protected String getKeyColumn() {
        return "Id";
    }
}
