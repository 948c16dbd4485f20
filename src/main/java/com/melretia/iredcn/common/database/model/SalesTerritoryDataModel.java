/*
 * Maps one row of the SalesTerritoryData table, keyed by id, to a territory's code, its name and
 * its office id. Only these four columns are written and read.
 */
package com.melretia.iredcn.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SalesTerritoryDataModel extends SqLiteModel<SalesTerritoryDataModel>
{
    public String Code;
    public String Name;
    /**
     * Id of the office the territory belongs to, stored in office_id.
     */
    public long OfficeId;
    /** Shown in the territory list: the office's name and the territory's, set when the office's territories are read. */
    public String SalesOfficeAndTerritoryName;
    /**
     * Not a column of the table: neither GetColumnValues nor fetch touches it. It keeps whatever
     * other code sets and is lost when the row is stored and read back.
     */
    public String SalesOfficeCode;

    @Override
    protected String getTableName() { return "SalesTerritoryData"; }

    @Override
    protected String getKeyColumn() { return "id"; }

    @Override
    protected ContentValues GetColumnValues()
    {
        ContentValues values = new ContentValues();

        values.put("id", id);
        values.put("territory_code", Code);
        values.put("territory_name", Name);
        values.put("office_id", OfficeId);

        return values;
    }

    @Override
    protected void fetch(SalesTerritoryDataModel model, Cursor cursor)
    {
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        model.Code = cursor.getString(cursor.getColumnIndexOrThrow("territory_code"));
        model.Name = cursor.getString(cursor.getColumnIndexOrThrow("territory_name"));
        model.OfficeId = cursor.getLong(cursor.getColumnIndexOrThrow("office_id"));
    }

    @Override
    protected SalesTerritoryDataModel create()
    {
        return new SalesTerritoryDataModel();
    }
}
