/*
 * An EditText that passes each key event to a ScanGun before the input method sees it. When
 * ScanGun reports a finished code, the code is looked up as an item on a background thread. A
 * found item is sent to the app as a local broadcast, and a missing one produces a confirm dialog
 * that names the code.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.utils.scangunpakage.ScanGun;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;

public class NoScanEditText extends AppCompatEditText implements ScanGun.ScanGunCallBack {

    private ScanGun mScanGun;
    private Context mContext;
    public static final String ACTION_ITEM_ADD = "com.evvitor.aibaopos.view.widget.NoScanEditText.ACTION_ITEM_ADD";
    private long start = 0;

    public NoScanEditText(Context context) {
        super(context);
        mContext = context;
        mScanGun = new ScanGun(this);
    }

    public NoScanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScanGun = new ScanGun(this);
    }

    public NoScanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScanGun = new ScanGun(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Returning true consumes the event before the input method and normal dispatch; the
        // result is whatever ScanGun decides.
        return mScanGun.isMaybeScanning(event);
    }

    @Override
    public void onScanFinish(final String data) {
        // Empty or null codes are dropped without a lookup.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        new AsyncTask<String, Void, POS_Item>() {
            @Override
            protected POS_Item doInBackground(String... strings) {
                // The lookup runs off the main thread, and its result is handed to onPostExecute
                // on the UI thread, where the broadcast and dialog happen.
                return new POS_ItemRead().code(data);
            }

            @Override
            protected void onPostExecute(POS_Item pos_item) {
                if (pos_item != null) {
                    Intent mIntent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_ADD");
                    mIntent.putExtra("data", pos_item);
                    // Only receivers registered with LocalBroadcastManager in this app's process
                    // get the item.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                } else {
                    dialog(data);
                }
            }
        }.execute(data);
    }

    private void dialog(String code) {
        // The dialog's one button only dismisses it.
        new CommonConfirmDialog(mContext, "没有找到商品编号为【"
                .concat(code).concat("】的商品"), "确定", false)
                .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
