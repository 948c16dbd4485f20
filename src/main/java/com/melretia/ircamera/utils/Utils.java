/*
 * Holds a helper that reads a whole asset file into a string.
 */
package com.melretia.ircamera.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /** Reads a file of the app's assets as UTF-8 text. */
    public static String getTextFromAssets(Context context, String fileName) throws IOException {
        // The try-with-resources closes the asset stream even when reading fails; the IOException
        // still reaches the caller.
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = inputStream.read(buffer)) > 0; ) {
                outputStream.write(buffer, 0, read);
            }
            // Decoding only once at the end keeps a UTF-8 character split across two 4096-byte
            // reads intact.
            return outputStream.toString("UTF-8");
        }
    }
}
