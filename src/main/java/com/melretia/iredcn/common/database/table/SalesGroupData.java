/*
 * Column names for the SalesGroupData table, whose lowercase id is a primary key not generated by
 * the database.
 */
package com.melretia.iredcn.common.database.table;

public class SalesGroupData {

    public static final String TABLE_NAME = "SalesGroupData";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CODE = "group_code";
    public static final String COLUMN_SALES_GROUP_NAME = "group_name";

}
