/*
 * Shares main-thread plumbing among screens: a weakly linked UiHandler that routes messages to
 * handleMessage, one lazily made local broadcast receiver, and one reused progress dialog.
 * onDestroy tears all three down: it drops queued messages, unregisters the receiver and dismisses
 * the dialog. Subclasses supply the layout, view binding and setup hooks, which run in that order
 * only after the handler exists.
 */
package com.evvitor.aibaopos.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import java.lang.ref.WeakReference;

/**
 * Base of every screen: onCreate sets the content from getLayoutRes(), makes mHandler, then calls
 * bindViews(...) and initView(). Clicks on views given this as listener pass the fast-click guard
 * before reaching onMultiClick.
 */
public abstract class MyBaseActivity extends AppCompatActivity implements OnMultiClickListener {
    protected Handler mHandler;
    protected Toolbar mToolbar;
    private CustomProgress mProgress;
    private BroadcastReceiver mLocalReceiver;

    protected abstract int getLayoutRes();

    protected abstract void bindViews(Bundle savedInstanceState);

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // The handler is made before bindViews and initView, so both hooks can already post
        // messages.
        mHandler = new UiHandler(this);
        bindViews(savedInstanceState);
        initView();
    }

    /** Ids a subclass does not handle end here. */
    @Override
    public void onMultiClick(View v) {
    }

    protected void setViewClick(View... views) {
        for (View view : views) {
            // Null entries are skipped, so views missing from a layout can be passed without
            // checks.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** Uses the layout's R.id.toolbar as action bar; its navigation button goes back. */
    protected void setSupportActionBar() {
        mToolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar gets no action bar and no back handling.
        if (mToolbar == null) {
            return;
        }
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /** 200 = success, -1 = error text, -2 = toast text; the latter two are shown here. */
    protected void handleMessage(Message msg) {
        // A null obj shows nothing; every other what, 200 included, is left to overrides.
        if ((msg.what == -1 || msg.what == -2) && msg.obj != null) {
            T.showShort(String.valueOf(msg.obj));
        }
    }

    /** A toast from any thread. */
    protected void sendMessageToast(String msg) {
        // mHandler runs on the main looper, so the toast is shown on the UI thread; this needs
        // onCreate to have run first.
        mHandler.obtainMessage(-2, msg).sendToTarget();
    }

    public void showProgressDialog() {
        // The first call builds the dialog and later calls reuse it: show, dismiss, show brings
        // back the same instance.
        if (mProgress == null) {
            mProgress = CustomProgress.show(this, "加载中...", false, null);
        } else if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    protected void hideSystemBar() {
        // Immersive sticky: a swipe shows the bars briefly before they hide again, and the layout
        // flags keep content from resizing as they come and go.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** Listens for local broadcasts of these actions; they arrive in onReceive. */
    protected void registerReceiver(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // One receiver object serves every call, so all actions end in the single onReceive.
        if (mLocalReceiver == null) {
            mLocalReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    MyBaseActivity.this.onReceive(context, intent);
                }
            };
        }
        // Each call registers the shared receiver with one more filter; the single unregister in
        // onDestroy removes them all.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, filter);
    }

    protected void onReceive(Context context, Intent intent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so nothing reaches this screen
        // after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocalReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        }
        dismissProgressDialog();
    }

    private static class UiHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a finished activity alive; messages for one that
         * was already collected are dropped.
         */
        private final WeakReference<MyBaseActivity> ref;

        UiHandler(MyBaseActivity activity) {
            super(Looper.getMainLooper());
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyBaseActivity activity = ref.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
