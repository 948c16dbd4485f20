/*
 * Maps one row of the AssetDevice table to a plain object and back, as a subclass of the generic
 * SqLiteModel. GetColumnValues packs the seventeen fields into ContentValues under their column
 * names. fetch reads the same names from a Cursor row into an instance that create supplies.
 * Because both methods use one shared set of column names, a column renamed in one must be renamed
 * in the other. getTableName and getKeyColumn name the table and its key column for the base
 * class.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

@SuppressWarnings("unused")
public class SqLiteAssetDeviceModel extends SqLiteModel<SqLiteAssetDeviceModel> {

    /**
     * Stored in the AssetId column; as an int it is 0 until it is set or fetched.
     */
    private int assetId;
    private String assetType;
    private String serialNumber;
    private String tagNumber;
    /**
     * The coordinates are primitive doubles, so an unset pair is written as 0.0 rather than as
     * NULL.
     */
    private double latitude;
    private double longitude;
    private String location;
    private String street;
    private String street2;
    private String street3;
    private String city;
    private String state;
    private String country;
    private String smartDeviceType;
    /**
     * Written to and read from the column SmartDeviceSerialNumber, not a column spelled like the
     * field.
     */
    private String smartDeviceSerial;
    private String gatewayType;
    /**
     * Like smartDeviceSerial, this maps to a column with a Number suffix, GatewaySerialNumber, in
     * both GetColumnValues and fetch.
     */
    private String gatewaySerial;

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getGatewaySerial() {
        return gatewaySerial;
    }

    public void setGatewaySerial(String gatewaySerial) {
        this.gatewaySerial = gatewaySerial;
    }

    public String getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(String gatewayType) {
        this.gatewayType = gatewayType;
    }

    public String getSmartDeviceSerial() {
        return smartDeviceSerial;
    }

    public void setSmartDeviceSerial(String smartDeviceSerial) {
        this.smartDeviceSerial = smartDeviceSerial;
    }

    public String getSmartDeviceType() {
        return smartDeviceType;
    }

    public void setSmartDeviceType(String smartDeviceType) {
        this.smartDeviceType = smartDeviceType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet3() {
        return street3;
    }

    public void setStreet3(String street3) {
        this.street3 = street3;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    protected ContentValues GetColumnValues() {
        // Each put keys a value by its column name. String fields that are null go in as null and
        // so are stored as SQL NULL, while the int and double fields always carry a number.
        ContentValues values = new ContentValues();
        values.put("AssetId", assetId);
        values.put("AssetType", assetType);
        values.put("SerialNumber", serialNumber);
        values.put("TagNumber", tagNumber);
        values.put("Latitude", latitude);
        values.put("Longitude", longitude);
        values.put("Location", location);
        values.put("Street", street);
        values.put("Street2", street2);
        values.put("Street3", street3);
        values.put("City", city);
        values.put("State", state);
        values.put("Country", country);
        values.put("SmartDeviceType", smartDeviceType);
        values.put("SmartDeviceSerialNumber", smartDeviceSerial);
        values.put("GatewayType", gatewayType);
        values.put("GatewaySerialNumber", gatewaySerial);
        return values;
    }

    @Override
    protected SqLiteAssetDeviceModel create() {
        // Gives the generic base a new, empty instance of the concrete type, which it cannot build
        // from its type parameter alone.
        return new SqLiteAssetDeviceModel();
    }

    @Override
    protected void fetch(SqLiteAssetDeviceModel assetDevice, Cursor cursor) {
        // Each column is found by name, so the query may return columns in any order, but every
        // name must be present: getColumnIndex returns -1 for a missing column, and reading index
        // -1 throws. The values go into the instance passed in, not into this one. A NULL Latitude
        // or Longitude reads back as 0.0.
        assetDevice.setAssetId(cursor.getInt(cursor.getColumnIndex("AssetId")));
        assetDevice.setAssetType(cursor.getString(cursor.getColumnIndex("AssetType")));
        assetDevice.setSerialNumber(cursor.getString(cursor.getColumnIndex("SerialNumber")));
        assetDevice.setTagNumber(cursor.getString(cursor.getColumnIndex("TagNumber")));
        assetDevice.setLatitude(cursor.getDouble(cursor.getColumnIndex("Latitude")));
        assetDevice.setLongitude(cursor.getDouble(cursor.getColumnIndex("Longitude")));
        assetDevice.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
        assetDevice.setStreet(cursor.getString(cursor.getColumnIndex("Street")));
        assetDevice.setStreet2(cursor.getString(cursor.getColumnIndex("Street2")));
        assetDevice.setStreet3(cursor.getString(cursor.getColumnIndex("Street3")));
        assetDevice.setCity(cursor.getString(cursor.getColumnIndex("City")));
        assetDevice.setState(cursor.getString(cursor.getColumnIndex("State")));
        assetDevice.setCountry(cursor.getString(cursor.getColumnIndex("Country")));
        assetDevice.setSmartDeviceType(cursor.getString(cursor.getColumnIndex("SmartDeviceType")));
        assetDevice.setSmartDeviceSerial(cursor.getString(cursor.getColumnIndex("SmartDeviceSerialNumber")));
        assetDevice.setGatewayType(cursor.getString(cursor.getColumnIndex("GatewayType")));
        assetDevice.setGatewaySerial(cursor.getString(cursor.getColumnIndex("GatewaySerialNumber")));
    }

    @Override
    protected String getTableName() {
        // The table whose columns are named in GetColumnValues and fetch.
        return "AssetDevice";
    }

    @Override
    protected String getKeyColumn() {
        // The key column is Id, but no field here holds it and fetch does not set it.
        return "Id";
    }


}
