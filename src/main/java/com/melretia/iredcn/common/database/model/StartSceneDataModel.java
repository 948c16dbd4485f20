/*
 * Maps one row of the StartSceneData table, keyed by Id, to public fields that describe a captured
 * scene, so the inherited SqLiteModel methods can list, save, count and delete these rows.
 * GetColumnValues writes the fields under their column names, and fetch reads the same columns
 * back, putting Id into the inherited id. Some field and column names differ in case: sessionUId
 * is stored as sessionUid and sceneUId as sceneUid.
 */
package com.melretia.iredcn.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class StartSceneDataModel extends SqLiteModel<StartSceneDataModel>
{
    public String sessionUId;
    public String sceneUId;
    public String sceneCaptureTime;
    public String outletCode;
    public String sensorDataFilePath;
    public String clientSceneData;
    public int isUploaded;
    public int sceneType;
    public int sceneSubType;
    public int imageCount;

    /**
     * The flag is stored as an int, and any nonzero value counts as uploaded.
     */
    public boolean isUploaded() { return isUploaded != 0; }

    @Override
    protected String getTableName() { return "StartSceneData"; }

    @Override
    protected String getKeyColumn() { return "Id"; }

    @Override
    protected ContentValues GetColumnValues()
    {
        ContentValues values = new ContentValues();

        // Id is not among these values, so an insert gets its key from the database and save
        // stores the returned row id.
        values.put("sessionUid", sessionUId);
        values.put("sceneUid", sceneUId);
        values.put("outletCode", outletCode);
        values.put("sceneCaptureTime", sceneCaptureTime);
        values.put("sensorDataFilePath", sensorDataFilePath);
        values.put("clientSceneData", clientSceneData);
        values.put("sceneType", sceneType);
        values.put("sceneSubType", sceneSubType);
        values.put("imageCount", imageCount);
        values.put("isUploaded", isUploaded);

        return values;
    }

    @Override
    protected void fetch(StartSceneDataModel model, Cursor cursor)
    {
        // getColumnIndexOrThrow throws if a column is missing from the result; the calling list or
        // load method catches and logs this and returns the rows read before it.
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
        model.sessionUId = cursor.getString(cursor.getColumnIndexOrThrow("sessionUid"));
        model.sceneUId = cursor.getString(cursor.getColumnIndexOrThrow("sceneUid"));
        model.sceneCaptureTime = cursor.getString(cursor.getColumnIndexOrThrow("sceneCaptureTime"));
        model.outletCode = cursor.getString(cursor.getColumnIndexOrThrow("outletCode"));
        model.sensorDataFilePath = cursor.getString(cursor.getColumnIndexOrThrow("sensorDataFilePath"));
        model.clientSceneData = cursor.getString(cursor.getColumnIndexOrThrow("clientSceneData"));
        model.isUploaded = cursor.getInt(cursor.getColumnIndexOrThrow("isUploaded"));
        model.sceneType = cursor.getInt(cursor.getColumnIndexOrThrow("sceneType"));
        model.sceneSubType = cursor.getInt(cursor.getColumnIndexOrThrow("sceneSubType"));
        model.imageCount = cursor.getInt(cursor.getColumnIndexOrThrow("imageCount"));
    }

    @Override
    protected StartSceneDataModel create()
    {
        return new StartSceneDataModel();
    }
}
