package com.evvitor.aibaopos.utils.scangunpakage;

import android.view.KeyEvent;

/**
 * Tells a barcode gun's key burst from a person typing: keys that follow each other within
 * MAX_KEY_GAP ms are a scan. The scan's characters are gathered and handed on at Enter.
 */
public class ScanGun {
    /** A scanner sends its keys a few ms apart; a person needs far longer between keys. */
    private static final long MAX_KEY_GAP = 50;
    private final ScanGunCallBack mCallBack;
    private final StringBuilder mBuffer = new StringBuilder();
    private long mLastDownTime;
    private boolean mScanning;
    private boolean mShift;

    public ScanGun(ScanGunCallBack callBack) {
        mCallBack = callBack;
    }

    /** True while the keys come as a scanner burst; the caller then keeps them from the field. */
    public boolean isMaybeScanning(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            mShift = event.getAction() == KeyEvent.ACTION_DOWN;
            return mScanning;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return mScanning;
        }
        mScanning = event.getEventTime() - mLastDownTime <= MAX_KEY_GAP;
        mLastDownTime = event.getEventTime();
        if (!mScanning) {
            // A slow key starts a new sequence.
            mBuffer.setLength(0);
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (mScanning && mCallBack != null) {
                mCallBack.onScanFinish(mBuffer.toString());
            }
            mBuffer.setLength(0);
            return mScanning;
        }
        int c = event.getUnicodeChar(mShift ? KeyEvent.META_SHIFT_ON : event.getMetaState());
        if (c != 0) {
            mBuffer.append((char) c);
        }
        return mScanning;
    }

    public interface ScanGunCallBack {
        void onScanFinish(String data);
    }
}
