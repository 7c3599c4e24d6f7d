/*
 * Adds a scan button to the base item-detail form, shown only when isAdd is set. A scan opens
 * ScanDialogFragment and writes the first decoded result into the item-code field, then closes the
 * dialog.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.contract.ScanContract;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanDialogFragment;

public class ItemDescFragment extends BaseItemDescFragment {

    @Override
    protected void initView() {
        super.initView();
        View bt_scan = findViewById(R.id.bt_scan);
        // Only in add mode is the button made visible and given a click listener; otherwise it is
        // hidden.
        if (isAdd){
            setViewClick(new View[]{bt_scan});
            bt_scan.setVisibility(View.VISIBLE);
        }else {
            bt_scan.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()){
            case R.id.bt_scan:
                ScanDialogFragment scanDialogFragment = new ScanDialogFragment();
                scanDialogFragment.show(getChildFragmentManager(),null);
                scanDialogFragment.setDelegate(new ScanContract.Delegate(){
                    // Set on the first success, so later results delivered before the dismiss
                    // takes effect do not overwrite the field.
                    boolean isScan;
                    @Override
                    public void onScanQRCodeSuccess(String result) {
                        if (!isScan){
                            isScan=true;
                            mEtItemCode.setText(result);
                            scanDialogFragment.dismiss();
                        }
                    }
                });
                break;
            default:
                super.onMultiClick(v);
        }
    }
}
