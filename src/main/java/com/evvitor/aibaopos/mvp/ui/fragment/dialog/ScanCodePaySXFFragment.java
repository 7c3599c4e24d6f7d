/*
 * Adds a scan button to BaseScanCodePaySXFFragment. The button opens a child scanner dialog whose
 * first result is put into the auth-code field, passed to http, and then the scanner closes. Any
 * other click is handled by the base class.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.contract.ScanContract;

public class ScanCodePaySXFFragment extends BaseScanCodePaySXFFragment {
    @Override
    protected void bindViews() {
        super.bindViews();
        findViewById(R.id.bt_scan).setOnClickListener(this);
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() != R.id.bt_scan) {
            super.onMultiClick(v);
            return;
        }

        final ScanDialogFragment scanDialogFragment = new ScanDialogFragment();
        scanDialogFragment.show(getChildFragmentManager(), null);
        scanDialogFragment.setDelegate(new ScanContract.Delegate() {
            // Set on the first successful scan so later callbacks from the same dialog do nothing.
            boolean isScan;
            @Override
            public void onScanQRCodeSuccess(String result) {
                if (!isScan) {
                    isScan = true;
                    mEt_authCode.setText(result);
                    http(result);
                    scanDialogFragment.dismiss();
                }
            }
        });
    }
}
