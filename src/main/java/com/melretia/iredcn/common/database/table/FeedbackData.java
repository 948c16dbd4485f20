/*
 * Column names for the FeedbackData table; Id is an autoincrement key and the other three columns
 * are text.
 */
package com.melretia.iredcn.common.database.table;

public class FeedbackData {

    public static final String TABLE_NAME = "FeedbackData";

    public static final String COLUMN_ID = "Id";
    public static final String COLUMN_JSONRESPONSE = "JSONResponse";
    public static final String COLUMN_TIMESTAMP = "TimeStamp";
    public static final String COLUMN_USERID = "UserId";

}
