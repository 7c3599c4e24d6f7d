/*
 * Turns a stream of key events into barcode strings, holding partial input in a buffer between
 * calls. Each instance keeps its own buffer and Shift state, so one instance should get all of one
 * scanner's events in order.
 */
package com.evvitor.aibaopos.utils;

import android.view.KeyEvent;

/**
 * Decodes a keyboard-wedge scanner: the characters of the key events it is fed are gathered into
 * one code, which goes to the listener when Enter arrives.
 */
public class ScannerUtil {
    private final OnScanSuccessListener mListener;
    private final StringBuilder mBuffer = new StringBuilder();
    /**
     * Follows the last Shift event: a key-down sets it and a key-up clears it.
     */
    private boolean mShift;

    public ScannerUtil(OnScanSuccessListener listener) {
        mListener = listener;
    }

    /** Takes every key event (down and up); only key-downs add characters. */
    public void analysisKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            mShift = event.getAction() == KeyEvent.ACTION_DOWN;
            return;
        }
        // Key-ups are ignored so that each character is added once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            String code = mBuffer.toString();
            // The buffer is cleared before the listener runs, so the next scan starts empty even
            // if the listener throws; Enter on an empty buffer sends nothing.
            mBuffer.setLength(0);
            if (code.length() > 0 && mListener != null) {
                mListener.onScanSuccess(code);
            }
            return;
        }
        // While Shift is down only the shift meta is used, so "a" becomes "A"; keys with no
        // character, such as arrows, give 0 and are dropped.
        int c = event.getUnicodeChar(mShift ? KeyEvent.META_SHIFT_ON : event.getMetaState());
        if (c != 0) {
            mBuffer.append((char) c);
        }
    }

    public interface OnScanSuccessListener {
        void onScanSuccess(String barcode);
    }
}
