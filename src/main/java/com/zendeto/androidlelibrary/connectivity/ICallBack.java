/*
 * Callback contract for a background task: it supplies a Context and receives start, progress
 * values, the final result or an exception.
 */
package com.zendeto.androidlelibrary.connectivity;

import android.content.Context;

public interface ICallBack<Params, Progress, Result> {
    public Context getContext();

    public void taskStart();

    public void taskProgress(
            Progress... values);

    public void taskCompleted(
            Result result);

    public void onException(
            Exception exception);
}
