/*
 * Shows the already-paired Bluetooth devices in a one-column list and lets the user start a
 * discovery scan. Tapping a device returns its name and address to the caller with result code 3,
 * under the extras "BTName" and "BTAddress", then closes the screen. getPairedData runs during
 * initView and also sets mBtAdapter, which doDiscovery and onDestroy then rely on.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.BluetoothDeviceListAdapter;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothDeviceSelectActivity extends MyActivity {

    /**
     * Assigned in getPairedData; doDiscovery uses it without a null check, so the scan button
     * depends on initView having already run.
     */
    public BluetoothAdapter mBtAdapter;
    public BluetoothDeviceListAdapter mPairedDevicesArrayAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bluetooth_device_select;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.setSupportActionBar();
    }

    @Override
    protected void initView() {
        //绑定button点击事件
        ((TextView) findViewById(R.id.button_scan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDiscovery();
            }
        });
        // getPairedData is called here, which both fills the adapter's rows and assigns mBtAdapter
        // as a side effect.
        mPairedDevicesArrayAdapter = new BluetoothDeviceListAdapter(R.layout.item_bluetooth_device_list,getPairedData());
        RecyclerView pairedListView = ((RecyclerView)findViewById(R.id.paired_devices));
        GridLayoutManager manager = new GridLayoutManager(BluetoothDeviceSelectActivity.this, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        pairedListView.setLayoutManager(manager);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        //配对按键点击事件
        mPairedDevicesArrayAdapter.setOnItemClickListener(new BluetoothDeviceListAdapter.OnItemClickListener() {
            @Override
            public void onClickInfo(BluetoothDevice bluetoothDevice) {
                //获取蓝牙名称及mac地址作为intent返回
                Intent intent = new Intent();
                intent.putExtra("BTName", bluetoothDevice.getName());
                intent.putExtra("BTAddress", bluetoothDevice.getAddress());
                setResult(3,intent);
                finish();
            }
        });
    }

    //获取已配对到数据
    public List<BluetoothDevice> getPairedData(){
        List<BluetoothDevice> pairedDevices = new ArrayList<>();
        //获取本机蓝牙适配器对象
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        //获取配对的蓝牙集合
        Set<BluetoothDevice> pairedDevicesSet = mBtAdapter.getBondedDevices();
        //判断是否有配对的蓝牙设备
        if (pairedDevicesSet.size() > 0) {
            pairedDevices.addAll(pairedDevicesSet);
        } else {
            T.showShort("未找到配对设备");
        }
        return pairedDevices;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭蓝牙扫描
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
    }

    //扫描设备
    public void doDiscovery() {
        int count=0; //尝试次数

        // Any scan already running is cancelled first so that startDiscovery begins a fresh one.
        if (mBtAdapter.isDiscovering()) mBtAdapter.cancelDiscovery();

        // 尝试5次
        while(!mBtAdapter.startDiscovery() && count<5)
        {
            Log.e("BlueTooth", "扫描尝试失败");
            count++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


}
