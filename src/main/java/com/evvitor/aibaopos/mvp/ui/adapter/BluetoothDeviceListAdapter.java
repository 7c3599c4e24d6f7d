/*
 * Shows each Bluetooth device as a row with its name and address, and forwards row taps to one
 * listener. convert runs for each bound row and gives that row a new click handler that reports
 * the device it now shows. With no listener set, taps do nothing.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

public class BluetoothDeviceListAdapter extends MultiQuickAdapter<BluetoothDevice, BaseViewHolder> {
    private int layoutId;
    private BluetoothDeviceListAdapter.OnItemClickListener clickListener;

    public BluetoothDeviceListAdapter(int layoutResId, List<BluetoothDevice> data) {
        super(layoutResId, data);
        layoutId = layoutResId;
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice device ) {
        helper.setText(R.id.device_item_name,device.getName());
        helper.setText(R.id.device_item_address,device.getAddress());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null) {
                    clickListener.onClickInfo(device);
                }
            }
        });
    }

    /**
     * Only the first listener takes hold, and later calls are ignored while one is set. A null
     * argument leaves it unset, and a second caller cannot replace it.
     */
    public void setOnItemClickListener(BluetoothDeviceListAdapter.OnItemClickListener listener){
        if (clickListener == null){
            clickListener =listener;
        }
    }

    public  interface  OnItemClickListener{
        void onClickInfo(BluetoothDevice device);
    }

}
