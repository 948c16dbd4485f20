/*
 * Abstract adapter that turns the generic task callbacks into onSuccess with a parsed JSONObject,
 * or onFailure. taskStart clears the stored error, and onException records one. On completion, a
 * recorded error wins; otherwise the String result is parsed as JSON. Any cast, file or parse
 * failure during that step is also routed to onFailure, so subclasses receive exactly one of the
 * two calls per completion.
 */
package com.zendeto.androidlelibrary;

import android.content.Context;
import android.os.Environment;
import android.support.bugfender.MyBugfender;
import android.text.TextUtils;

import com.zendeto.androidlelibrary.connectivity.ICallBack;
import com.zendeto.configuration.Config;

import java.io.File;

import org.json.JSONObject;

public abstract class DeviceDataUploadTask implements ICallBack<Object, Object, Object> {
    private static final String TAG = DeviceDataUploadTask.class.getName();
    private Exception exception = null;
    private Context context;

    public DeviceDataUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void taskStart() {

        exception = null;

    }

    @Override
    public void taskProgress(Object... objects) {

    }

    @Override
    public void taskCompleted(Object result) {
        if (exception != null) {
            onFailure(exception);
        } else {
            try {
                // A result that is not a String throws ClassCastException here, which the catch
                // below turns into onFailure.
                String response = (String) result;
                MyBugfender.Log.d(TAG, "Response : " + response);
                // Only an empty or null response is saved. It goes to external storage as Response
                // followed by the current millisecond timestamp and .txt, and only when
                // Config.MemoryCardCheck() passes.
                if (TextUtils.isEmpty(response)) {
                    final String filepath = Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Response"
                            + System.currentTimeMillis() + ".txt";

                    if (Config.MemoryCardCheck()) {
                        Config.WriteString(filepath, response);
                    }
                }
                // An empty or malformed response throws JSONException here, so it ends in
                // onFailure rather than onSuccess.
                JSONObject jsonObject = new JSONObject(response);
                onSuccess(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(e);
            }
        }

    }

    @Override
    public void onException(Exception e) {
        // Passing null clears any stored error, so the next completion reports success.
        exception = e;
        if (e != null) {
            e.printStackTrace();
        }
    }


    //Defining abstract method
    protected abstract void onSuccess(JSONObject data);

    protected abstract void onFailure(Exception error);
}
