// Stand-in for the FastBle BleManager (com.clj.fastble), which no registry serves: the app only
// asks it to drop every Bluetooth LE connection; it holds the GATT connections made through it.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private final List<BluetoothGatt> mConnected = new ArrayList<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Connects to the device at this address; null when Bluetooth is off or missing. */
    public synchronized BluetoothGatt connect(Context context, String mac, BluetoothGattCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return null;
        BluetoothGatt gatt = adapter.getRemoteDevice(mac).connectGatt(context, false, callback);
        if (gatt != null) mConnected.add(gatt);
        return gatt;
    }

    public synchronized void disconnectAllDevice() {
        for (BluetoothGatt gatt : mConnected) {
            gatt.disconnect();
            gatt.close();
        }
        mConnected.clear();
    }
}
