/*
 * Column names for the SceneImageData table, plus a nested set of key strings that are not columns
 * of that table.
 */
package com.melretia.iredcn.common.database.table;

public class SceneImageData {

    public static final String TABLE_NAME = "SceneImageData";

    public static final String COLUMN_ID = "Id";
    public static final String COLUMN_SESSION_UID = "sessionUid";
    public static final String COLUMN_SCENE_TYPE_ID = "sceneTypeId";
    public static final String COLUMN_SCENE_UID = "sceneUid";
    public static final String COLUMN_SCENE_DATE_TIME = "sceneDateTime";
    public static final String COLUMN_SCENE_TYPE_CATEGORY = "sceneTypeCategory";
    public static final String COLUMN_IMAGE_UID = "imageUid";
    public static final String COLUMN_IMAGE_PATH = "imagePath";
    public static final String COLUMN_IMAGE_DATA = "imageData";
    public static final String COLUMN_OUTLET_CODE = "outletCode";
    /**
     * A version 2 file gets this column through ALTER TABLE during upgrade, so rows written before
     * that hold NULL here.
     */
    public static final String COLUMN_IMAGE_SERIAL = "imageSerial";
    public static final String COLUMN_IS_UPLOADED = "isUploaded";

    /**
     * Key names only, with no matching columns in the table; IMAGE_UID is the same string as
     * COLUMN_IMAGE_UID.
     */
    public interface Attributes {
        String IMAGE_UID = "imageUid";
        String IMAGE_ID = "imageId";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String IMAGE_CAPTURE_TIME = "imageCaptureTime";
        String CAMERA_ORIENTATION = "cameraOrientation";
        String IMAGE_ATTRIBUTES = "imageAttributes";
        String IMAGE_VARIANCE = "imageVariance";
        String SCREEN_ROTATION_AUTO = "screenRotationAuto";
    }

}
