/*
 * Maps one row of the EndSessionData table, keyed by Id, to public fields. GetColumnValues turns
 * the fields into column values for writing, fetch fills a given model from the cursor's current
 * row, and create gives a new empty instance of this type.
 */
package com.melretia.iredcn.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class EndSessionDataModel extends SqLiteModel<EndSessionDataModel>
{
    public String sessionUId;
    public String sessionEndTime;
    /**
     * Stored as 1 or 0 in the aborted column, and read back as true for any non-zero value.
     */
    public boolean aborted;
    /**
     * Kept as an int, not a boolean. isUploaded() reads any non-zero value as uploaded, so 2
     * counts as uploaded too.
     */
    public int isUploaded;
    public int totalImagesClicked;

    public boolean isUploaded() { return isUploaded != 0; }

    @Override
    protected String getTableName() { return "EndSessionData"; }

    @Override
    protected String getKeyColumn() { return "Id"; }

    @Override
    protected ContentValues GetColumnValues()
    {
        ContentValues values = new ContentValues();

        // The field sessionUId is written to the column spelled sessionUid, and fetch reads that
        // same column.
        values.put("sessionUid", sessionUId);
        values.put("sessionEndTime", sessionEndTime);
        values.put("aborted", aborted ? 1 : 0);
        values.put("isUploaded", isUploaded);
        values.put("totalImagesClicked", totalImagesClicked);

        return values;
    }

    @Override
    protected void fetch(EndSessionDataModel model, Cursor cursor)
    {
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
        model.sessionUId = cursor.getString(cursor.getColumnIndexOrThrow("sessionUid"));
        model.sessionEndTime = cursor.getString(cursor.getColumnIndexOrThrow("sessionEndTime"));
        model.aborted = cursor.getInt(cursor.getColumnIndexOrThrow("aborted")) != 0;
        model.isUploaded = cursor.getInt(cursor.getColumnIndexOrThrow("isUploaded"));
        model.totalImagesClicked = cursor.getInt(cursor.getColumnIndexOrThrow("totalImagesClicked"));
    }

    @Override
    protected EndSessionDataModel create()
    {
        return new EndSessionDataModel();
    }
}
