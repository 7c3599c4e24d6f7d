package com.evvitor.aibaopos.mvp.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.aibao.printer.printer.GpPrinter;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

/**
 * 小票打印机: the printer settings the app reads (the printer service bound at start, Bluetooth
 * auto-connect, the charge-payment ticket) and a test page sent to the receipt printer.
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
        setViewClick(findViewById(R.id.btn_test_print));
    }

    private void bindSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener save) {
        Switch view = findViewById(id);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(save);
    }

    @Override
    public void onMultiClick(View v) {
        String text = "打印测试\n" + C.StoreName + "\n" + DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss") + "\n打印机工作正常\n";
        T.showShort(GpPrinter.getInstance(getContext()).print(text) == 0 ? "测试页已打印" : "打印失败，请检查打印机");
    }
}
