/*
 * Abstract adapter that turns the generic task callbacks into a single onSuccess or onFailure call
 * with a byte array. taskStart clears any stored error, and onException records one. taskCompleted
 * then routes on that state, so onException must arrive before taskCompleted for a failure to be
 * reported.
 */
package com.zendeto.androidlelibrary;

import android.content.Context;
import android.support.bugfender.MyBugfender;

import com.zendeto.androidlelibrary.connectivity.ICallBack;

public abstract class DeviceDataBinaryUploadTask implements ICallBack<Object, Object, Object> {
    private static final String TAG = DeviceDataBinaryUploadTask.class.getName();
    private Context context;
    private Exception exception;

    public DeviceDataBinaryUploadTask(Context context) {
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
        // The response is logged before the error check, whatever the outcome.
        MyBugfender.Log.d(TAG, "Response : " + HttpTask.ByteToString(result));
        if (exception != null) {
            onFailure(exception);
        } else {
            // If result is not a byte[], this cast throws ClassCastException.
            onSuccess((byte[]) result);
        }


    }

    @Override
    public void onException(Exception e) {
        exception = e;

    }


    //Defining abstract method
    protected abstract void onSuccess(byte[] data);

    protected abstract void onFailure(Exception error);
}
