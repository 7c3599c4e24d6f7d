// Stand-in for the receipt/label printer manager of the printer module (com.aibao.printer), which
// is not to be had. No device: what is printed is appended to files/receipt_printer.txt in the
// app's files folder and logged, so a run can read the receipt the app composed; labels go to
// files/label_printer.txt the same way.
package com.aibao.printer.printer;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class GpPrinter {
    private static GpPrinter sInstance;
    private final Context mContext;

    private GpPrinter(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GpPrinter getInstance(Context context) {
        // a new application (another test's app) gets its own printer
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new GpPrinter(context);
        }
        return sInstance;
    }

    /** Prints this text: 0 when kept, -1 on a write error. */
    public synchronized int print(String text) {
        Log.i("GpPrinter", text);
        try (FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), "receipt_printer.txt"), true)) {
            out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Prints a label (TSPL commands) on the attached label printer: 0 when kept, -1 on a write error. */
    public synchronized int printLabel(String commands) {
        Log.i("GpPrinter", commands);
        try (FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), "label_printer.txt"), true)) {
            out.write((commands + "\n").getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
