/*
 * Static helpers that check whether external storage is mounted and write a string to a file path.
 * Both are static synchronized, so they share the class lock and calls from different threads run
 * one at a time.
 */
package com.zendeto.configuration;

import android.os.Environment;
import android.support.bugfender.MyBugfender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class Config {
    private static final String TAG = Config.class. getName ();

  public static final synchronized boolean MemoryCardCheck() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * Replaces any existing contents using the default charset; on any exception, such as a
     * missing parent directory, it prints the stack trace and returns false.
     */
    public static final synchronized boolean WriteString(String path, String value) {
        try {
            File file = new File(path);
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.write(value);
            myOutWriter.flush();
            myOutWriter.close();
            fOut.close();
            MyBugfender.Log.d(TAG, "File Store Sucessfully.");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
