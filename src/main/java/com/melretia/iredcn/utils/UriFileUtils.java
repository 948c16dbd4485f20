/*
 * Reads the display name, MIME type and file path of a content Uri through one MediaStore query in
 * the constructor. The getters then return those values or fall back to parts of the Uri. The
 * static helpers build Uris for files, either through FileProvider or as a plain file Uri in the
 * external cache folder.
 */
package com.melretia.iredcn.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class UriFileUtils {

    private Uri FileUri = null;
    private String FileDisplay_Name = null;
    private String FileMime_Type = null;
    private String FilePath = null;

    /**
     * Fields stay null when the Uri is null, the query returns no cursor or row, or a column is
     * missing. Fields read before a failure keep their values. The cursor is always closed in
     * finally.
     */
    public UriFileUtils(Context context, Uri mUri) {
        FileUri = mUri;
        if (FileUri == null) {
            return;
        }
        Cursor c = null;
        try {
            String[] projection = new String[]{MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

            c = context.getContentResolver().query(FileUri, projection, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    FileDisplay_Name = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    FileMime_Type = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                    FilePath = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    public String getFileDisplay_Name() {
        try {
            // Without a stored name, the part after the last "/" of the path is used, so
            // "/storage/pics/a.jpg" gives "a.jpg".
            if (TextUtils.isEmpty(FileDisplay_Name) && !TextUtils.isEmpty(getFilePath())) {
                int position = getFilePath().lastIndexOf("/");
                if (position >= 0) {
                    return getFilePath().substring(position + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return FileDisplay_Name;
    }

    public String getFileMime_Type() {
        return FileMime_Type;
    }

    public String getFilePath() {

        // Falls back to the Uri's own path when the query gave no data column.
        if (TextUtils.isEmpty(FilePath) && FileUri != null) {
            return FileUri.getPath();
        } else {
            return FilePath;
        }
    }

    /**
     * FileProvider needs this authority to match a provider the app declares.
     */
    public static Uri getUriWithFileProvider(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.melretia.iredcn.provider", file);
    }

    public static Uri getUri(Context context, String strFileName) {
        return Uri.fromFile(new File(context.getExternalCacheDir(), strFileName));
    }

}
