/*
 * Column names for the SalesOfficeData table; group_id is a plain INTEGER column with no foreign
 * key declared in the schema.
 */
package com.melretia.iredcn.common.database.table;

public class SalesOfficeData {

    public static final String TABLE_NAME = "SalesOfficeData";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_CODE = "office_code";
    public static final String COLUMN_SALES_OFFICE_NAME = "office_name";

}
