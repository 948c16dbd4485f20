/*
 * Maps one row of the SalesOfficeData table, keyed by id, to an office's code, its name and the id
 * of its group. GetColumnValues writes the same four columns that fetch reads.
 */
package com.melretia.iredcn.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SalesOfficeDataModel extends SqLiteModel<SalesOfficeDataModel>
{
    public String Code;
    public String Name;
    /**
     * Id of the sales group the office belongs to, stored in group_id. The table holds only this
     * id, not the group's code or name.
     */
    public long GroupId;

    @Override
    protected String getTableName() { return "SalesOfficeData"; }

    @Override
    protected String getKeyColumn() { return "id"; }

    @Override
    protected ContentValues GetColumnValues()
    {
        ContentValues values = new ContentValues();

        values.put("id", id);
        values.put("office_code", Code);
        values.put("office_name", Name);
        values.put("group_id", GroupId);

        return values;
    }

    @Override
    protected void fetch(SalesOfficeDataModel model, Cursor cursor)
    {
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        model.Code = cursor.getString(cursor.getColumnIndexOrThrow("office_code"));
        model.Name = cursor.getString(cursor.getColumnIndexOrThrow("office_name"));
        model.GroupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
    }

    @Override
    protected SalesOfficeDataModel create()
    {
        return new SalesOfficeDataModel();
    }
}
