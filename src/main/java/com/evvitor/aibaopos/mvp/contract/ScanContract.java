/*
 * One-method callback contract that receives the text of each decoded code.
 */
package com.evvitor.aibaopos.mvp.contract;

/**
 * Camera scanning: the scanner screens hand each code they read to a Delegate.
 */
public interface ScanContract {
    interface Delegate {
        void onScanQRCodeSuccess(String result);
    }
}
