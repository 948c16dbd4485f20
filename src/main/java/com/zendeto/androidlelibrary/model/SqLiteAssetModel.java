/*
 * Keeps an asset's id, MAC address, password and last-seen time in the Asset table through the
 * SqLiteModel hooks. LastSeen is converted through the SQLiteHelper persistDate and loadDate pair.
 * getOtherUpdateCondition offers a match on the MAC address, and the static clearPasswords blanks
 * Password in every row.
 */
package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;

import java.util.Date;

@SuppressWarnings("unused")
public class SqLiteAssetModel extends SqLiteModel<SqLiteAssetModel> {
    private int assetId;
    private String macAddress;
    private Date lastSeen;
    private String password;

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getPassword() {
        return password;
    }

    @Override
    protected ContentValues GetColumnValues() {
        ContentValues values = new ContentValues();
        values.put("AssetId", this.assetId);
        values.put("MacAddress", this.macAddress);
        values.put("Password", this.password);
        // The Date passes through SQLiteHelper.persistDate so that it is stored in the form
        // loadDate reads back in fetch.
        values.put("LastSeen", SQLiteHelper.persistDate(lastSeen));

        return values;
    }

    @Override
    protected void fetch(SqLiteAssetModel asset, Cursor cursor) {
        // The read side also restores the Id key, which GetColumnValues never writes.
        asset.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        asset.setAssetId(cursor.getInt(cursor.getColumnIndex("AssetId")));
        asset.setMacAddress(cursor.getString(cursor.getColumnIndex("MacAddress")));
        asset.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
        asset.setLastSeen(SQLiteHelper.loadDate(cursor, cursor.getColumnIndex("LastSeen")));
    }

    @Override
    protected String getTableName() {
        return "Asset";
    }

    @Override
    protected String getKeyColumn() {
        return "Id";
    }

    @Override
    protected SqLiteAssetModel create() {
        return new SqLiteAssetModel();
    }

    @Override
    protected String getOtherUpdateCondition() {

        // A null or empty MAC gives no condition. Otherwise single quotes are doubled, so a MAC of
        // ab'c gives macAddress = 'ab''c'. SQLite column names ignore case, so macAddress matches
        // MacAddress.
        if(macAddress == null || macAddress.isEmpty())
            return null;
        else
            return "macAddress = '" + macAddress.replace("'", "''") + "'";
    }

    public static void clearPasswords(Context context)
    {
        SqLiteAssetModel model = new SqLiteAssetModel();
        SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);

        ContentValues values = new ContentValues();
        values.put("Password", "");
        // The empty where clause adds no WHERE, so every row in Asset gets an empty Password. The
        // model instance only supplies the table name.
        db.update(model.getTableName(), values, "", null);

    }
}
