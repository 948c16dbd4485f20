/*
 * Stores an opaque byte blob per row of the UserGpsLocation table through SqLiteModel.
 * GetColumnValues writes only the Data column, so the Id key is never among the written values.
 * fetch reads the key from column 0 into the inherited setId and reads the blob from column 1.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

public class UserGpsLocation extends SqLiteModel<UserGpsLocation> {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    protected ContentValues GetColumnValues() {
        ContentValues values = new ContentValues();
        values.put("Data", this.data);
        return values;
    }

    @Override
    protected UserGpsLocation create() {
        return new UserGpsLocation();
    }

    @Override
    protected void fetch(UserGpsLocation model, Cursor cursor) {
        model.setId(cursor.getLong(0));
        model.setData(cursor.getBlob(1));
    }

    @Override
    protected String getKeyColumn() {
        return "Id";
    }

    @Override
    protected String getTableName() {
        return "UserGpsLocation";
    }
}
