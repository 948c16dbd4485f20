/*
 * Stores pairs of an asset serial number and a smart-device serial number in the DeviceAssetData
 * table, keyed by the asset serial number. getOtherUpdateCondition matches on that serial, and
 * fetch reads both columns by name.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SqLiteDeviceAssetModel extends SqLiteModel<SqLiteDeviceAssetModel> {

    private String assetSerialNo;
    private String smartDeviceSerialNo;

    public String getAssetSerialNo() {
        return assetSerialNo;
    }

    public void setAssetSerialNo(String value) {
        assetSerialNo = value;
    }

    public String getSmartDeviceSerialNo() {
        return smartDeviceSerialNo;
    }

    public void setSmartDeviceSerialNo(String value) {
        smartDeviceSerialNo = value;
    }

    @Override
    protected ContentValues GetColumnValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("AssetSerialNo", assetSerialNo);
        contentValues.put("SmartDeviceSerialNo", smartDeviceSerialNo);
        return contentValues;
    }

    @Override
    protected String getOtherUpdateCondition() {
        // A null or empty serial gives no condition. Otherwise single quotes are doubled, so a
        // serial of AB'1 gives AssetSerialNo = 'AB''1'.
        if (assetSerialNo == null || assetSerialNo.isEmpty())
            return null;
        else
            return "AssetSerialNo = '" + assetSerialNo.replace("'", "''") + "'";
    }

    @Override
    protected SqLiteDeviceAssetModel create() {
        return new SqLiteDeviceAssetModel();
    }

    @Override
    protected void fetch(SqLiteDeviceAssetModel model, Cursor cursor) {
        // Only the two serials are read and no Id is set; the key column is AssetSerialNo.
        model.setAssetSerialNo(cursor.getString(cursor.getColumnIndex("AssetSerialNo")));
        model.setSmartDeviceSerialNo(cursor.getString(cursor.getColumnIndex("SmartDeviceSerialNo")));
    }

    @Override
    protected String getTableName() {
        return "DeviceAssetData";
    }

    @Override
    protected String getKeyColumn() {
        return "AssetSerialNo";
    }
}
