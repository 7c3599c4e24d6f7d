// Stand-in for the CPCL Bluetooth label-printer SDK (cpcl.PrinterHelper), which no registry serves.
// No device: opening a port remembers it, and every command sent is appended to
// files/label_printer.txt in the app's files folder and logged, so a run can read the labels.
package cpcl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class PrinterHelper {
    // CPCL command words for the print types the label settings store
    public static final String TEXT = "TEXT";
    public static final String TEXT90 = "TEXT90";
    public static final String TEXT180 = "TEXT180";
    public static final String TEXT270 = "TEXT270";
    public static final String BARCODE = "BARCODE";

    private static Context sContext;
    private static String sPort;

    /** Opens the Bluetooth port to this address: 0 when open, -1 for an invalid address. */
    public static synchronized int portOpenBT(Context context, String mac) {
        if (mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return -1;
        }
        sContext = context.getApplicationContext();
        sPort = mac;
        return 0;
    }

    public static synchronized boolean portClose() {
        sPort = null;
        return true;
    }

    /** Sends one CPCL command line to the open port: 0 when kept, -1 when no port is open. */
    public static synchronized int write(String command) {
        if (sPort == null) {
            return -1;
        }
        Log.i("PrinterHelper", sPort + " <- " + command);
        try (FileOutputStream out = new FileOutputStream(new File(sContext.getFilesDir(), "label_printer.txt"), true)) {
            out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
