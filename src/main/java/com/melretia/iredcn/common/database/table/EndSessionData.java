/*
 * Column names for the EndSessionData table, matching the create statement in SQLiteHelper.
 */
package com.melretia.iredcn.common.database.table;

public class EndSessionData {

	public static final String TABLE_NAME = "EndSessionData";

	public static final String COLUMN_ID = "Id";
	public static final String COLUMN_SESSION_UID = "sessionUid";
	public static final String COLUMN_SESSION_END_TIME = "sessionEndTime";
	/**
	 * aborted, isUploaded and totalImagesClicked default to 0 in the schema.
	 */
	public static final String COLUMN_ABORTED = "aborted";
	public static final String COLUMN_IS_UPLOADED = "isUploaded";
	public static final String COLUMN_TOTAL_IMAGES_CLICKED = "totalImagesClicked";

}
