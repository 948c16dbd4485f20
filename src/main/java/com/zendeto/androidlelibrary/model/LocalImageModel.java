/*
 * Stores an image blob with its asset id and MAC address as a row of the Image table, keyed by Id.
 * It plugs into SqLiteModel by supplying the table and key names, a factory, a column map for
 * writing and a cursor reader for loading.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayOutputStream;

public class LocalImageModel extends SqLiteModel<LocalImageModel> {

    private byte[] image;
    private int assetId;
    private String macAddress;
    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }
    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
    /**
     * Copies the stream's current bytes once, so later writes to the stream do not reach this
     * model.
     */
    public void setImage(ByteArrayOutputStream image) {
        this.image = image.toByteArray();
    }

    public void setMacAddress(String macAddress){
        this.macAddress=macAddress;
    }
    public String getMacAddress(){
        return macAddress;
    }
    @Override
    protected ContentValues GetColumnValues() {
        ContentValues cv = new ContentValues();
        cv.put("AssetId", getAssetId());
        cv.put("MacAddress",getMacAddress());
        cv.put("Image", getImage());
        return cv;
    }

    @Override
    protected void fetch(LocalImageModel model, Cursor cursor) {
        // Column names must match those written in GetColumnValues, plus Id; getColumnIndex
        // returns -1 for a missing column, and reading index -1 throws.
        model.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        model.setAssetId(cursor.getInt(cursor.getColumnIndex("AssetId")));
        model.setMacAddress(cursor.getString(cursor.getColumnIndex("MacAddress")));
        model.setImage(cursor.getBlob(cursor.getColumnIndex("Image")));
    }

    @Override
    protected LocalImageModel create() {
        return new LocalImageModel();
    }

    @Override
    protected String getTableName() {
        return "Image";
    }

    @Override
    protected String getKeyColumn() {
        return "Id";
    }
}
