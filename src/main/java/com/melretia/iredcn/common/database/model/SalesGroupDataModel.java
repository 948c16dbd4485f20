/*
 * Maps one row of the SalesGroupData table, keyed by id, to a code and a name. GetColumnValues and
 * fetch use the same three columns, so a stored group reads back with its id.
 */
package com.melretia.iredcn.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SalesGroupDataModel extends SqLiteModel<SalesGroupDataModel>
{
    public String Code;
    public String Name;

    @Override
    protected String getTableName() { return "SalesGroupData"; }

    @Override
    protected String getKeyColumn() { return "id"; }

    @Override
    protected ContentValues GetColumnValues()
    {
        ContentValues values = new ContentValues();

        // The id goes into the values along with the code and the name, so the row is written with
        // the model's own id.
        values.put("id", id);
        values.put("group_code", Code);
        values.put("group_name", Name);

        return values;
    }

    @Override
    protected void fetch(SalesGroupDataModel model, Cursor cursor)
    {
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        model.Code = cursor.getString(cursor.getColumnIndexOrThrow("group_code"));
        model.Name = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
    }

    @Override
    protected SalesGroupDataModel create()
    {
        return new SalesGroupDataModel();
    }
}
