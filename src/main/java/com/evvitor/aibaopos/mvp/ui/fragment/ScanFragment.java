// Stands in for the camera: in place of the camera preview and its decoder, the user types (or a
// wedge scanner sends) the code the camera would read, and it goes to the delegate as a decode would.
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.contract.ScanContract;

/**
 * The embedded scanner. It reads from the start; after each code it pauses until start() or
 * startSpot(), and stopSpot() pauses it.
 */
public class ScanFragment extends MyFragment {
    private ScanContract.Delegate mDelegate;
    private EditText mEtCode;
    private View mBtnOk;
    /**
     * Starts true, so the field and button are enabled as soon as the views are bound.
     */
    private boolean mSpotting = true;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_scan;
    }

    @Override
    protected void bindViews() {
        mEtCode = findViewById(R.id.et_scan_code);
        mBtnOk = findViewById(R.id.btn_scan_ok);
        setViewClick(mBtnOk);
        mEtCode.setOnEditorActionListener((v, actionId, event) -> {
            // Submits the code on Done from the soft keyboard, or on an Enter key-down such as a
            // wedge scanner sends. Returning true marks every editor action as handled.
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                decode();
            }
            return true;
        });
        showSpotting();
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() == R.id.btn_scan_ok) {
            decode();
        }
    }

    private void decode() {
        String code = mEtCode.getText().toString().trim();
        // Input is ignored while the scanner is paused or the field is blank, so a repeated Enter
        // cannot deliver the same code twice.
        if (!mSpotting || code.isEmpty()) {
            return;
        }
        // Clears the field and pauses before calling the delegate. The delegate therefore finds
        // the scanner already stopped, and must call start() or startSpot() to read again.
        mEtCode.setText("");
        stopSpot();
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(code);
        }
    }

    public void setDelegate(ScanContract.Delegate delegate) {
        mDelegate = delegate;
    }

    public void startSpot() {
        mSpotting = true;
        showSpotting();
    }

    public void stopSpot() {
        mSpotting = false;
        showSpotting();
    }

    public void start() {
        // Does exactly what startSpot does.
        startSpot();
    }

    public void vibrate() {
        Vibrator vibrator = getContext() == null ? null : (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 200 milliseconds, and does nothing once the fragment has no context.
            vibrator.vibrate(200);
        }
    }

    private void showSpotting() {
        // startSpot and stopSpot may run before bindViews. In that case only the flag changes, and
        // bindViews applies it later.
        if (mEtCode != null) {
            mEtCode.setEnabled(mSpotting);
            mBtnOk.setEnabled(mSpotting);
        }
    }
}
