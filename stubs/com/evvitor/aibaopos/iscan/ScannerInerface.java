// Stand-in for the terminal scanner SDK's service wrapper (iscan.ScannerInerface), which is not to
// be had. No device: open and close do nothing. On a terminal the scan service broadcasts
// "android.intent.action.SCANRESULT" with the code in "value"; the screens register for that.
package com.evvitor.aibaopos.iscan;

import android.content.Context;

public class ScannerInerface {
    public ScannerInerface(Context context) {
    }

    public void open() {
    }

    public void close() {
    }
}
