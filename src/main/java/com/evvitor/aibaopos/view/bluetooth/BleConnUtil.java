package com.evvitor.aibaopos.view.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.evvitor.baselibrary.util.SPUtils;

/**
 * Reconnects to the BLE device saved under "BleDeviceMac": scans for it, then connects through
 * BleManager. isConnecting stays true from the scan until the connection settles or the scan
 * times out, so resumes in between do not start another.
 */
public class BleConnUtil {
    public static boolean isConnecting;
    private static final long SCAN_PERIOD = 10000;
    private static BleConnUtil sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mAdapter;
    private String mMac;

    public static synchronized BleConnUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BleConnUtil();
        }
        return sInstance;
    }

    public void initFastBle() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Only the saved device is looked for. */
    public void setScanRule() {
        mMac = SPUtils.getStringTag("BleDeviceMac");
    }

    public void startScan(Activity activity) {
        if (mAdapter == null || TextUtils.isEmpty(mMac) || !BluetoothAdapter.checkBluetoothAddress(mMac)) {
            return;
        }
        final Context context = activity.getApplicationContext();
        final String mac = mMac;
        isConnecting = true;
        final BluetoothAdapter.LeScanCallback scan = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (!mac.equalsIgnoreCase(device.getAddress())) {
                    return;
                }
                mAdapter.stopLeScan(this);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(() -> connect(context, mac));
            }
        };
        mHandler.postDelayed(() -> {
            mAdapter.stopLeScan(scan);
            isConnecting = false;
        }, SCAN_PERIOD);
        if (!mAdapter.startLeScan(scan)) {
            mHandler.removeCallbacksAndMessages(null);
            isConnecting = false;
        }
    }

    private void connect(Context context, String mac) {
        BluetoothGatt gatt = BleManager.getInstance().connect(context, mac, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED || newState == BluetoothProfile.STATE_DISCONNECTED) {
                    isConnecting = false;
                }
            }
        });
        if (gatt == null) {
            isConnecting = false;
        }
    }
}
