/*
 * Gives screen fragments the same plumbing as the activity base: a main-looper UiHandler made in
 * onCreate and cleared in onDestroy, weakly linked back to handleMessage, the attached Activity in
 * mActivity, and a root view kept for findViewById. The host activity must pass key-ups to onKeyUp
 * itself, and setSupportActionBar needs an AppCompatActivity host.
 */
package com.evvitor.aibaopos.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.T;

import java.lang.ref.WeakReference;

/**
 * Base of the screen fragments: onCreateView inflates getLayoutRes() (inside a ScrollView when
 * isAddScrollView()), then calls bindViews() and initView(). Clicks pass the fast-click guard
 * before reaching onMultiClick.
 */
public abstract class MyBaseFragment extends Fragment implements OnMultiClickListener {
    protected Handler mHandler;
    /**
     * Set in onAttach; the cast means the host context must be an Activity.
     */
    protected Activity mActivity;
    private View mRootView;

    protected abstract int getLayoutRes();

    protected abstract boolean isPhone();

    protected void bindViews() {
    }

    protected void initView() {
    }

    protected boolean isAddScrollView() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, so the handler outlives view re-creation and is gone only after
        // onDestroy.
        mHandler = new UiHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isAddScrollView()) {
            ScrollView scrollView = new ScrollView(getContext());
            // fillViewport stretches short content to the full height of the scroll view.
            scrollView.setFillViewport(true);
            // With attachToRoot true the layout becomes the ScrollView's only child, and the
            // ScrollView itself becomes the root that is returned.
            inflater.inflate(getLayoutRes(), scrollView, true);
            mRootView = scrollView;
        } else {
            mRootView = inflater.inflate(getLayoutRes(), container, false);
        }
        bindViews();
        initView();
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        // The root may be the ScrollView wrapper; the search covers its children, so ids from the
        // layout still resolve.
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onMultiClick(View v) {
    }

    protected void setViewClick(View... views) {
        for (View view : views) {
            // Null entries are skipped, so optional views can be passed unchecked.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** Makes the toolbar the host's action bar, with this fragment's menu; back closes the host. */
    protected void setSupportActionBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Needed so the framework calls this fragment's options-menu callbacks.
        setHasOptionsMenu(true);
        // Back finishes the whole host activity rather than popping the fragment.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    /** 200 = success, -1 = error text, -2 = toast text; the latter two are shown here. */
    protected void handleMessage(Message msg) {
        if ((msg.what == -1 || msg.what == -2) && msg.obj != null) {
            T.showShort(String.valueOf(msg.obj));
        }
    }

    /** Key-ups the host hands on; true when consumed. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The default consumes nothing, so the host goes on with its own handling.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued message, so none arrives after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private static class UiHandler extends Handler {
        private final WeakReference<MyBaseFragment> ref;

        UiHandler(MyBaseFragment owner) {
            super(Looper.getMainLooper());
            ref = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MyBaseFragment owner = ref.get();
            if (owner != null) {
                owner.handleMessage(msg);
            }
        }
    }
}
