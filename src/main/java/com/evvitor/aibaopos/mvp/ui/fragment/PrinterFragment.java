/*
 * Shows three switches and keeps each in step with a stored preference: the useXinYe tag, the
 * AutoConnDevice value and the print-charge flag in Sp. Each toggle writes its new state straight
 * away.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.baselibrary.util.SPUtils;

/**
 * 小票打印机: the printer settings the app reads (the printer service bound at start, Bluetooth
 * auto-connect, the charge-payment ticket).
 */
public class PrinterFragment extends MyFragment {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_printer;
    }

    @Override
    protected void bindViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    @Override
    protected void initView() {
        bindSwitch(R.id.sw_useXinYe, SPUtils.getBooleanTag("useXinYe", false), (v, b) -> SPUtils.setBooleanTag("useXinYe", b));
        bindSwitch(R.id.sw_autoConnDevice, (boolean) SPUtils.getValue("AutoConnDevice", false),
                (v, b) -> SPUtils.setBooleanTag("AutoConnDevice", b));
        bindSwitch(R.id.sw_printCharge, Sp.isPrintCharge(), (v, b) -> Sp.setPrintCharge(b));
    }

    /**
     * The stored state is set before the listener is attached, so loading the screen does not
     * write the value back.
     */
    private void bindSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener save) {
        Switch view = findViewById(id);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(save);
    }
}
