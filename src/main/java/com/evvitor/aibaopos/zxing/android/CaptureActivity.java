// Stands in for the camera: the capture screen shows ScanFragment, the typed-code stand-in for
// the camera preview and decoder, and returns the code it reads.
package com.evvitor.aibaopos.zxing.android;

import android.content.Intent;
import android.os.Bundle;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.contract.ScanContract;
import com.evvitor.aibaopos.mvp.ui.fragment.ScanFragment;

/**
 * Reads one code and finishes with RESULT_OK, the code in "codedContent" (no "codedBitmap": there
 * is no camera frame).
 */
public class CaptureActivity extends MyActivity implements ScanContract.Delegate {

    @Override
    protected int getLayoutRes() {
        // This layout must contain the fl_scan container used below.
        return R.layout.layout_scan_host;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        ScanFragment scanFragment = new ScanFragment();
        scanFragment.setDelegate(this);
        // Replacing rather than adding keeps a single ScanFragment in fl_scan, with this activity
        // as its delegate.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan, scanFragment).commit();
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The caller reads the code from the codedContent extra; leaving by back instead keeps the
        // default cancelled result.
        setResult(RESULT_OK, new Intent().putExtra("codedContent", result));
        finish();
    }
}
