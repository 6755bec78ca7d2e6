package com.belvirio.android.control.adapter;

import android.os.AsyncTask;

/**
 * An AsyncTask that gets its data in the background through doGetData()
 * and hands it to doFinishTask() on the main thread.
 */
public class CommonAsyncTask<T> extends AsyncTask<Object, Void, T> {
    public static interface ICommonAsynTaskEvent<T> {
        T doGetData();
        void doFinishTask(T result);
    }

    private ICommonAsynTaskEvent<T> asynTaskEvent;

    public void setAsynTaskEvent(ICommonAsynTaskEvent<T> asynTaskEvent) {
        this.asynTaskEvent = asynTaskEvent;
    }

    @Override
    protected T doInBackground(Object... params) {
        return asynTaskEvent == null ? null : asynTaskEvent.doGetData();
    }

    @Override
    protected void onPostExecute(T result) {
        if (asynTaskEvent != null) {
            asynTaskEvent.doFinishTask(result);
        }
    }
}
