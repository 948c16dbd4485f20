/*
 * Maps one row of the SceneImageData table, keyed by Id, to one captured picture of a scene. The
 * row holds the session and scene the picture belongs to, its capture time, path, data, outlet and
 * serial, and whether it was uploaded. GetColumnValues writes every field but the id to its
 * column, and fetch reads the same columns back into a model.
 */
package com.melretia.iredcn.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class SceneImageDataModel extends SqLiteModel<SceneImageDataModel>
{
    public String sessionUid;
    public String sceneTypeId;
    public String sceneUid;
    /**
     * Stored in the sceneDateTime column, not in a column named after the field.
     */
    public String imageCaptureTime;
    public String sceneTypeCategory;
    public String imageUId;
    /**
     * Path of the picture file; SceneImageAdapter loads the thumbnail from this path.
     */
    public String imagePath;
    public String imageData;
    public String outletCode;
    public int imageSerial;
    /**
     * isUploaded() treats any non-zero value as uploaded and 0 as not uploaded.
     */
    public int isUploaded;

    public boolean isUploaded() { return isUploaded != 0; }

    @Override
    protected String getTableName() { return "SceneImageData"; }

    @Override
    protected String getKeyColumn() { return "Id"; }

    @Override
    protected ContentValues GetColumnValues()
    {
        ContentValues values = new ContentValues();

        values.put("sessionUid", sessionUid);
        values.put("sceneTypeId", sceneTypeId);
        values.put("sceneUid", sceneUid);
        values.put("sceneDateTime", imageCaptureTime);
        values.put("sceneTypeCategory", sceneTypeCategory);
        // Some column names differ from the field spellings (imageUId goes to imageUid), and fetch
        // reads the same spellings back.
        values.put("imageUid", imageUId);
        values.put("imagePath", imagePath);
        values.put("imageData", imageData);
        values.put("outletCode", outletCode);
        values.put("imageSerial", imageSerial);
        values.put("isUploaded", isUploaded);

        return values;
    }

    @Override
    protected void fetch(SceneImageDataModel model, Cursor cursor)
    {
        // The key is read from Id, the column that getKeyColumn names.
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
        model.sessionUid = cursor.getString(cursor.getColumnIndexOrThrow("sessionUid"));
        model.sceneTypeId = cursor.getString(cursor.getColumnIndexOrThrow("sceneTypeId"));
        model.sceneUid = cursor.getString(cursor.getColumnIndexOrThrow("sceneUid"));
        model.imageCaptureTime = cursor.getString(cursor.getColumnIndexOrThrow("sceneDateTime"));
        model.sceneTypeCategory = cursor.getString(cursor.getColumnIndexOrThrow("sceneTypeCategory"));
        model.imageUId = cursor.getString(cursor.getColumnIndexOrThrow("imageUid"));
        model.imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagePath"));
        model.imageData = cursor.getString(cursor.getColumnIndexOrThrow("imageData"));
        model.outletCode = cursor.getString(cursor.getColumnIndexOrThrow("outletCode"));
        model.imageSerial = cursor.getInt(cursor.getColumnIndexOrThrow("imageSerial"));
        model.isUploaded = cursor.getInt(cursor.getColumnIndexOrThrow("isUploaded"));
    }

    @Override
    protected SceneImageDataModel create()
    {
        return new SceneImageDataModel();
    }
}
