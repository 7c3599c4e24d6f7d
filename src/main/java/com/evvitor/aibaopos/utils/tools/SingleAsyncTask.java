package com.evvitor.aibaopos.utils.tools;

import android.os.AsyncTask;

import com.evvitor.aibaopos.base.MyBaseActivity;

import java.lang.ref.WeakReference;

/**
 * Background work for a screen, shown with the screen's progress dialog while it runs.
 * Subclasses override doInBackground and may override onPreExecute/onPostExecute (calling super).
 */
public abstract class SingleAsyncTask extends AsyncTask<Void, Void, Void> {
    private final WeakReference<MyBaseActivity> mActivity;

    public SingleAsyncTask(MyBaseActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        MyBaseActivity activity = mActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.showProgressDialog();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        MyBaseActivity activity = mActivity.get();
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }
}
