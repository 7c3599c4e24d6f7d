package com.evvitor.aibaopos.mvp.contract;

/**
 * 扫码
 */
public interface ScanContract {

    /** 扫到一个码 */
    interface Delegate {
        void onScanQRCodeSuccess(String result);
    }
}
