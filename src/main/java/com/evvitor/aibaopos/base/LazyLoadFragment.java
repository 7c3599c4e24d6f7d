/*
 * setUserVisibleHint and onCreateView both call tryLoad, so the load waits for whichever of the
 * two comes second. onDestroyView clears the inflate flag, so a hint that arrives while the view
 * is gone does nothing.
 */
package com.evvitor.aibaopos.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager page that loads its data once, when it first is both visible and inflated.
 * initView(View) runs each time the pager re-creates the view.
 */
public abstract class LazyLoadFragment extends Fragment {
    /** 1-based page index, from the "pageNo" argument. */
    protected int pageNo;
    protected boolean mViewInflateFinished;
    /**
     * Never set in this class; a subclass must set it true once loading is done, or each visible
     * and inflated tryLoad calls loadDataStart again.
     */
    protected boolean mLoadDataFinished;

    protected abstract int getLayout();

    protected abstract void initView(View view);

    public abstract void loadDataStart();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments pageNo stays 0.
            pageNo = getArguments().getInt("pageNo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        initView(view);
        // The flag is set after initView, so loadDataStart always finds the views already set up.
        mViewInflateFinished = true;
        tryLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewInflateFinished = false;
    }

    private void tryLoad() {
        if (getUserVisibleHint() && mViewInflateFinished && !mLoadDataFinished) {
            loadDataStart();
        }
    }
}
