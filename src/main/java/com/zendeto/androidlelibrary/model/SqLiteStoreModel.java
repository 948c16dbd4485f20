/*
 * Maps a store record to the Location table and back as a SqLiteModel subclass. GetColumnValues
 * writes the fields by column name, and fetch reads them back by position into a model made by
 * create. The store id serves as the key through getId and getKeyColumn. Latitude and Longitude
 * are private doubles reached only through their accessors, unlike the other fields, which are
 * public.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SqLiteStoreModel extends SqLiteModel<SqLiteStoreModel> {
    public int StoreId;
    public String StoreName;
    private double Latitude;
    private double Longitude;
    public String Address;
    public String Country;
    public String Email;
    public String Phone;
    public String Mobile;
    public String StoreOutletCode;


    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getStoreOutletCode() {
        return StoreOutletCode;
    }

    public void setStoreOutletCode(String storeOutletCode) {
        StoreOutletCode = storeOutletCode;
    }


    @Override
    protected ContentValues GetColumnValues() {
        ContentValues values = new ContentValues();

        values.put("StoreId", this.StoreId);
        values.put("StoreName", StoreName);
        values.put("Latitude", Latitude);
        values.put("Longitude", Longitude);
        values.put("Address", Address);
        values.put("Country", Country);
        values.put("Email", Email);
        values.put("Phone", Phone);
        values.put("Mobile", Mobile);
        // The outlet code is written under the column OutletCode, not StoreOutletCode, so renaming
        // either side alone breaks the mapping.
        values.put("OutletCode", StoreOutletCode);


        return values;
    }

    @Override
    public long getId() {
        return getStoreId();
    }

    @Override
    protected SqLiteStoreModel create() {
        return new SqLiteStoreModel();
    }

    /**
     * Reads columns 0 to 9 by position, so the query must return them in field order: id, name,
     * latitude, longitude, address, country, email, phone, mobile and outlet code.
     */
    @Override
    protected void fetch(SqLiteStoreModel model, Cursor cursor) {
        model.setStoreId(cursor.getInt(0));
        model.setStoreName(cursor.getString(1));
        // Coordinates are read as text and then parsed, so the column must hold numeric text such
        // as "51.5". Double.parseDouble throws NullPointerException on null and
        // NumberFormatException on any other text, which ends the fetch partway through.
        model.setLatitude(Double.parseDouble(cursor.getString(2)));
        model.setLongitude(Double.parseDouble(cursor.getString(3)));
        model.setAddress(cursor.getString(4));
        model.setCountry(cursor.getString(5));
        model.setEmail(cursor.getString(6));
        model.setPhone(cursor.getString(7));
        model.setMobile(cursor.getString(8));
        model.setStoreOutletCode(cursor.getString(9));
    }

    @Override
    protected String getKeyColumn() {
        return "StoreId";
    }

    /**
     * The table is named Location, although the class and key column refer to stores.
     */
    @Override
    protected String getTableName() {
        return "Location";
    }
}
