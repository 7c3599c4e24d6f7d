package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.contract.ScanContract;

/**
 * 扫码对话框：扫到的码（扫码枪输入后回车）交给 delegate，由调用方关闭。
 */
public class ScanDialogFragment extends MyDialogFragment {
    private ScanContract.Delegate delegate;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_scan_dialog;
    }

    @Override
    protected void bindViews() {
        EditText code = findViewById(R.id.et_code);
        code.setOnEditorActionListener((v, actionId, event) -> {
            String text = code.getText().toString().trim();
            if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && !TextUtils.isEmpty(text) && delegate != null) {
                code.setText("");
                delegate.onScanQRCodeSuccess(text);
            }
            return true;
        });
    }

    public void setDelegate(ScanContract.Delegate delegate) {
        this.delegate = delegate;
    }
}
