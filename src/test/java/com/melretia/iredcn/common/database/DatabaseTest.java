/*
 * Recreates the app's SQLite database as it was at versions 1 and 2, then lets the app's own
 * models open it so SQLiteHelper upgrades it, and checks the resulting schema by writing and
 * reading rows and by listing tables.
 */
package com.melretia.iredcn.common.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.melretia.iredcn.common.database.model.SceneImageDataModel;
import com.melretia.iredcn.common.database.model.StartSceneDataModel;
import com.melretia.iredcn.common.database.sqlite.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** A database of version 1 (feedback only) or 2 (sessions, scene images without a serial) is brought to version 3. */
    @Test
    public void upgradesFromEachOlderVersionGiveTheWholeSchema() {
        Application app = RuntimeEnvironment.getApplication();
        for (int version = 1; version <= 2; version++) {
            // Each round starts from an empty file, so the scene saved below always gets id 1.
            app.deleteDatabase(SQLiteHelper.DATABASE_NAME);
            SQLiteDatabase old = app.openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, 0, null);
            old.execSQL("create table FeedbackData(Id integer primary key autoincrement,JSONResponse text,TimeStamp text,UserId text);");
            if (version == 2) {
                old.execSQL("create table SceneImageData(Id integer primary key autoincrement,sessionUid text,sceneTypeId text,sceneUid text,sceneDateTime text,sceneTypeCategory text,imageUid text,imagePath text,imageData text,outletCode text,isUploaded INTEGER DEFAULT 0);");
            }
            // The stored version decides which upgrade steps run when the helper next opens the
            // file.
            old.setVersion(version);
            old.close();
            // Both static fields are cleared so the next model call opens a new helper instead of
            // reusing the previous round's connection.
            SQLiteHelper.sqLiteHelper = null;
            SQLiteHelper.dbWritableDatabase = null;

            StartSceneDataModel scene = new StartSceneDataModel();
            scene.sceneUId = "scene-" + version;
            scene.save(app, 0);
            assertEquals(1, scene.getId());
            SceneImageDataModel image = new SceneImageDataModel();
            // The serial column is absent at version 2, so reading back 3 shows the upgrade added
            // it.
            image.imageSerial = 3;
            image.save(app);
            assertEquals(3, new SceneImageDataModel().list(app).get(0).imageSerial);
            // All three sales tables must exist after either upgrade.
            assertEquals(3, DatabaseUtils.queryNumEntries(SQLiteHelper.dbWritableDatabase, "sqlite_master",
                    "name in ('SalesGroupData','SalesOfficeData','SalesTerritoryData')"));
            // Closed so the next round can delete the database file.
            SQLiteHelper.dbWritableDatabase.close();
        }
    }
}
