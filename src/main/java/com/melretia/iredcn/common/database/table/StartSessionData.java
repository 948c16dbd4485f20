/*
 * Column names for the StartSessionData table, plus key strings for device details that have no
 * column of their own.
 */
package com.melretia.iredcn.common.database.table;

public class StartSessionData {

	public static final String TABLE_NAME = "StartSessionData";

	public static final String COLUMN_ID = "Id";
	public static final String COLUMN_SESSION_UID = "sessionUid";
	public static final String COLUMN_SESSION_START_TIME = "sessionStartTime";
	/**
	 * The string must keep the spelling used in the create statement, clientReferenceIid, or
	 * queries will name a missing column.
	 */
	public static final String COLUMN_CLIENT_REF_ID = "clientReferenceIid";
	public static final String COLUMN_OUTLET_NUMBER = "outletNumber";
	public static final String COLUMN_VISIT_DATE = "visitDate";
	public static final String COLUMN_LOCAL_TIME_ZONE = "localTimezone";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_IS_UPLOADED = "isUploaded";
	public static final String COLUMN_DELETE = "deleteSession";
	public static final String COLUMN_ATTRIBUTES= "attributes";

	/**
	 * None of these keys is a column; the table's attributes column is plain text with no
	 * structure set by the schema.
	 */
	public interface Attributes {

		String DEVICE_NAME = "deviceName";
		String DEVICE_MODEL = "deviceModel";
		String DEVICE_OS_VERSION = "osVersion";
		String DEVICE_CAMERA_MANUFACTURER = "cameraManufacturer";
		String DEVICE_CAMERA_MODEL = "cameraModel";
		String DEVICE_CAMERA_RESOLUTION = "cameraResolution";

	}

}
