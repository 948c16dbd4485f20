/*
 * Maps one row of the StartSessionData table, keyed by Id, to public fields that describe a
 * session, letting the inherited SqLiteModel methods list, save, count and delete these rows.
 * GetColumnValues writes each field under its column name, and fetch reads the same columns back,
 * putting Id into the inherited id. The delete field is stored in a column named deleteSession,
 * and latitude and longitude are kept as strings rather than numbers.
 */
package com.melretia.iredcn.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class StartSessionDataModel extends SqLiteModel<StartSessionDataModel>
{
    public String sessionUid;
    public String sessionStartTime;
    public String clientReferenceIid;
    public String outletNumber;
    public String visitDate;
    public String localTimezone;
    public String attributes;
    public String latitude, longitude;
    public int isUploaded;
    /**
     * Int flag held in column deleteSession; it is only data, and setting it does not call any of
     * the inherited delete methods.
     */
    public int delete;

    /**
     * Any nonzero stored value counts as uploaded.
     */
    public boolean isUploaded() { return isUploaded != 0; }

    @Override
    protected String getTableName() { return "StartSessionData"; }

    @Override
    protected String getKeyColumn() { return "Id"; }

    @Override
    protected ContentValues GetColumnValues()
    {
        ContentValues values = new ContentValues();

        // Id is left out, so an insert gets its key from the database and save stores the returned
        // row id.
        values.put("sessionUid", sessionUid);
        values.put("sessionStartTime", sessionStartTime);
        values.put("clientReferenceIid", clientReferenceIid);
        values.put("outletNumber", outletNumber);
        values.put("visitDate", visitDate);
        values.put("localTimezone", localTimezone);
        values.put("attributes", attributes);
        values.put("isUploaded", isUploaded);
        // The field named delete is written to the deleteSession column, and fetch reads it back
        // from the same column.
        values.put("deleteSession", delete);
        values.put("latitude", latitude);
        values.put("longitude", longitude);

        return values;
    }

    @Override
    protected void fetch(StartSessionDataModel model, Cursor cursor)
    {
        // Every column lookup uses getColumnIndexOrThrow, so a missing column ends the caller's
        // read loop with a logged error and returns the rows read before it.
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
        model.sessionUid = cursor.getString(cursor.getColumnIndexOrThrow("sessionUid"));
        model.sessionStartTime = cursor.getString(cursor.getColumnIndexOrThrow("sessionStartTime"));
        model.clientReferenceIid = cursor.getString(cursor.getColumnIndexOrThrow("clientReferenceIid"));
        model.outletNumber = cursor.getString(cursor.getColumnIndexOrThrow("outletNumber"));
        model.visitDate = cursor.getString(cursor.getColumnIndexOrThrow("visitDate"));
        model.localTimezone = cursor.getString(cursor.getColumnIndexOrThrow("localTimezone"));
        model.attributes = cursor.getString(cursor.getColumnIndexOrThrow("attributes"));
        model.isUploaded = cursor.getInt(cursor.getColumnIndexOrThrow("isUploaded"));
        model.delete = cursor.getInt(cursor.getColumnIndexOrThrow("deleteSession"));
        model.latitude = cursor.getString(cursor.getColumnIndexOrThrow("latitude"));
        model.longitude = cursor.getString(cursor.getColumnIndexOrThrow("longitude"));
    }

    @Override
    protected StartSessionDataModel create()
    {
        return new StartSessionDataModel();
    }
}
