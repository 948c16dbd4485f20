/*
 * Owns the app's local SQLite file through a lazily built helper and one cached database handle,
 * both held in static fields; the two public accessors hand out that same writable handle. Android
 * calls onCreate to build eight tables on a new file, and onUpgrade when the stored version is
 * below DATABASE_VERSION. The table and column names written in the SQL here must match the string
 * constants in the table classes.
 */
package com.melretia.iredcn.common.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.bugfender.MyBugfender;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHelper.class.getCanonicalName();

    /**
     * Created once by getInstance; volatile so the value written under the class lock is seen by
     * other threads.
     */
    public static volatile SQLiteHelper sqLiteHelper;
    public static volatile SQLiteDatabase dbWritableDatabase;
    public static final String DATABASE_NAME = "smartdatabase.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, so each bump needs its
     * own step there.
     */
    public static final int DATABASE_VERSION = 3;

    private SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static synchronized SQLiteHelper getInstance(Context context) {

        // Construction errors are printed and swallowed, so the result is null if the helper was
        // never built.
        try {
            if (sqLiteHelper == null) {
                sqLiteHelper = new SQLiteHelper(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sqLiteHelper;
    }

    // Shares the single writable database handle.
    public static synchronized SQLiteDatabase getReadableDatabaseInstance(Context context) {
        // All three methods lock on the class, so the nested call is reentrant and only one handle
        // is opened; if opening throws, the field stays null and null is returned.
        try {
            if (dbWritableDatabase == null)
                dbWritableDatabase = getInstance(context).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbWritableDatabase;
    }

    public static synchronized SQLiteDatabase getWritableDatabaseInstance(Context context) {

        try {
            if (dbWritableDatabase == null) {
                dbWritableDatabase = getInstance(context).getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbWritableDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS skips tables already present; an exception ends the list early and is
            // only logged, not rethrown.
            db.execSQL("create table IF NOT EXISTS FeedbackData(Id integer primary key autoincrement,JSONResponse text,TimeStamp text,UserId text);");
            db.execSQL("create table IF NOT EXISTS StartSessionData(Id integer primary key autoincrement,sessionUid text,sessionStartTime text,clientReferenceIid text,outletNumber text,visitDate text,localTimezone text,longitude text,latitude text,isUploaded INTEGER DEFAULT 0,deleteSession INTEGER DEFAULT 0,attributes text);");
            db.execSQL("create table IF NOT EXISTS SceneImageData(Id integer primary key autoincrement,sessionUid text,sceneTypeId text,sceneUid text,sceneDateTime text,sceneTypeCategory text,imageUid text,imagePath text,imageData text,outletCode text,imageSerial INTEGER,isUploaded INTEGER DEFAULT 0);");
            db.execSQL("create table IF NOT EXISTS EndSessionData(Id integer primary key autoincrement,sessionUid text,sessionEndTime text,aborted INTEGER DEFAULT 0,isUploaded INTEGER DEFAULT 0,totalImagesClicked INTEGER DEFAULT 0);");
            db.execSQL("create table IF NOT EXISTS StartSceneData(Id integer primary key autoincrement,sessionUid text,sceneCaptureTime text,sceneUid text,sceneType INTEGER,sceneSubType INTEGER,imageCount INTEGER,sensorDataFilePath text,clientSceneData text,outletCode text,isUploaded INTEGER DEFAULT 0);");
            // 'long primary key' is not a rowid alias, which SQLite gives only to INTEGER PRIMARY
            // KEY, so these ids are never generated and a duplicate id fails the insert.
            db.execSQL("create table IF NOT EXISTS SalesGroupData(id long primary key,group_code text,group_name text);");
            db.execSQL("create table IF NOT EXISTS SalesOfficeData(id long primary key,office_code text,group_id INTEGER,office_name text);");
            db.execSQL("create table IF NOT EXISTS SalesTerritoryData(id long primary key,territory_code text,office_id INTEGER,territory_name text);");
        } catch (Exception e) {
            MyBugfender.Log.e(TAG,e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyBugfender.Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Steps run in order, each for every version under its bound. From 1 to 3, this block
        // makes the session tables, with SceneImageData already holding imageSerial, and the next
        // block adds the rest.
        if (oldVersion < 2) {
            db.execSQL("create table IF NOT EXISTS StartSessionData(Id integer primary key autoincrement,sessionUid text,sessionStartTime text,clientReferenceIid text,outletNumber text,visitDate text,localTimezone text,longitude text,latitude text,isUploaded INTEGER DEFAULT 0,deleteSession INTEGER DEFAULT 0,attributes text);");
            db.execSQL("create table IF NOT EXISTS SceneImageData(Id integer primary key autoincrement,sessionUid text,sceneTypeId text,sceneUid text,sceneDateTime text,sceneTypeCategory text,imageUid text,imagePath text,imageData text,outletCode text,imageSerial INTEGER,isUploaded INTEGER DEFAULT 0);");
            db.execSQL("create table IF NOT EXISTS EndSessionData(Id integer primary key autoincrement,sessionUid text,sessionEndTime text,aborted INTEGER DEFAULT 0,isUploaded INTEGER DEFAULT 0,totalImagesClicked INTEGER DEFAULT 0);");
        }
        if(oldVersion < 3){
            // Only a version 2 file lacks imageSerial; on a version 1 file the column was just
            // created above and ALTER TABLE would fail.
            if (oldVersion == 2) db.execSQL("ALTER TABLE SceneImageData ADD COLUMN imageSerial INTEGER;");
            db.execSQL("create table IF NOT EXISTS StartSceneData(Id integer primary key autoincrement,sessionUid text,sceneCaptureTime text,sceneUid text,sceneType INTEGER,sceneSubType INTEGER,imageCount INTEGER,sensorDataFilePath text,clientSceneData text,outletCode text,isUploaded INTEGER DEFAULT 0);");
            db.execSQL("create table IF NOT EXISTS SalesGroupData(id long primary key,group_code text,group_name text);");
            db.execSQL("create table IF NOT EXISTS SalesOfficeData(id long primary key,office_code text,group_id INTEGER,office_name text);");
            db.execSQL("create table IF NOT EXISTS SalesTerritoryData(id long primary key,territory_code text,office_id INTEGER,territory_name text);");
        }
    }
}
