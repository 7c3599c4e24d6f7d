/*
 * EditText with a hidden cursor for barcode scanners that type the code as key presses ending with
 * Enter. Every key event asks the listener to hide input, and an Enter key-down passes the trimmed
 * text to getCode.
 */
package com.evvitor.aibaopos.pda;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class ScanHeadEdit extends EditText{
    private Context context;
    private OnScanHeadListener scanHeadListener;
    public ScanHeadEdit(Context context) {
        super(context);
        init(context);
    }
    public ScanHeadEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanHeadEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        //隐藏光标
        this.context = context;
        this.setCursorVisible(false);
        scanHandle();
    }

    private void scanHandle() {
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs for both the down and the up event of every key.
                if (scanHeadListener != null){
                    scanHeadListener.hideInput();
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    //扫描获取文本
                    String str = getText().toString().trim();
                    if (scanHeadListener != null){
                        scanHeadListener.getCode(str);

                    }
                }
                // Returning false lets the EditText still process the key; the text is not cleared
                // here.
                return false;
            }

        });
    }
    public void setOnScanHeadListener(OnScanHeadListener scanHeadListener){
        // Only the first listener is kept, and later calls are ignored.
        if (this.scanHeadListener == null){
            this.scanHeadListener = scanHeadListener;
        }
    }

    /**
     * 扫描头编辑框监听
     */
    public interface OnScanHeadListener{
        void getCode(String code);
        void hideInput();
    }
}
