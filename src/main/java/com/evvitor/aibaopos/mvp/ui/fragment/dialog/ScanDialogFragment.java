// Stands in for the camera: the scan dialog shows ScanFragment, the typed-code stand-in for the
// camera preview, and hands its codes to the delegate.
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.contract.ScanContract;
import com.evvitor.aibaopos.mvp.ui.fragment.ScanFragment;

/**
 * Scanner dialog; callers set the delegate after show() and dismiss it themselves.
 */
public class ScanDialogFragment extends MyDialogFragment {
    /**
     * Null until setDelegate is called; codes that arrive earlier are dropped.
     */
    private ScanContract.Delegate mDelegate;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_scan_host;
    }

    @Override
    protected void bindViews() {
        // A new ScanFragment is made on each bindViews, and every code it reads is forwarded
        // through the lambda below.
        ScanFragment scanFragment = new ScanFragment();
        // The delegate is read at each code, as callers set it after show().
        scanFragment.setDelegate(result -> {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        });
        // replace rather than add, so a repeated bind swaps the fragment in fl_scan instead of
        // stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_scan, scanFragment).commit();
    }

    public void setDelegate(ScanContract.Delegate delegate) {
        mDelegate = delegate;
    }
}
