/*
 * Column names for the SalesTerritoryData table; office_id is a plain INTEGER column, and id is a
 * non-generated primary key.
 */
package com.melretia.iredcn.common.database.table;

public class SalesTerritoryData {

    public static final String TABLE_NAME = "SalesTerritoryData";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_OFFICE_ID = "office_id";
    public static final String COLUMN_CODE = "territory_code";
    public static final String COLUMN_SALES_TERRITORY_NAME = "territory_name";

}
