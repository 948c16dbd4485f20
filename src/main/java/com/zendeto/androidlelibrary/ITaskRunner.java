/*
 * A base AsyncTask that passes its UI-thread hooks to an ICallBack. The callback gets taskStart
 * before the background work, taskProgress for each publishProgress, and taskCompleted with the
 * result.
 */
package com.zendeto.androidlelibrary;

import android.os.AsyncTask;

import com.zendeto.androidlelibrary.connectivity.ICallBack;

// An AsyncTask that reports its start, progress and result to an ICallBack.
public abstract class ITaskRunner<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Must not be null, since every hook calls it without a check.
     */
    private final ICallBack<Params, Progress, Result> callBack;

    public ITaskRunner(ICallBack<Params, Progress, Result> callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        callBack.taskStart();
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        callBack.taskProgress(values);
    }

    @Override
    protected void onPostExecute(Result result) {
        // A cancelled task reports nothing here, as AsyncTask then calls onCancelled instead of
        // onPostExecute.
        callBack.taskCompleted(result);
    }
}
