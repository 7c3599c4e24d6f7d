/*
 * Keeps the inflated root in mRootView and reads it in findViewById, so view lookups work only
 * from bindViews onward. onStart sizes the window each time the dialog starts, once the framework
 * has created it. When the fragment is used without a dialog, both the title request and the
 * sizing are skipped.
 */
package com.evvitor.aibaopos.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evvitor.baselibrary.callback.OnMultiClickListener;

/**
 * Base of the dialogs that carry their own toolbar: onCreateView inflates getLayoutRes(), then
 * calls bindViews() and initView(). On a phone the window takes the full width, elsewhere a
 * centred box. Clicks pass the fast-click guard before reaching onMultiClick.
 */
public abstract class MyBaseDialogFragment extends DialogFragment implements OnMultiClickListener {
    private View mRootView;

    protected abstract int getLayoutRes();

    protected abstract boolean isPhone();

    protected void bindViews() {
    }

    protected void initView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The no-title feature has to be requested before the dialog gets its content, which
            // onCreateView precedes.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        bindViews();
        initView();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            int width = isPhone() ? WindowManager.LayoutParams.MATCH_PARENT
                    : getResources().getDisplayMetrics().widthPixels * 2 / 3;
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        // The unchecked cast fails with ClassCastException only when the result is assigned to the
        // wrong view type.
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onMultiClick(View v) {
    }

    /** Styles the dialog's own toolbar; its navigation button closes the dialog. */
    protected void setSupportActionBar(Toolbar toolbar) {
        // Uses the appcompat back arrow, since the dialog's toolbar is never made an action bar.
        toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> dismiss());
    }
}
