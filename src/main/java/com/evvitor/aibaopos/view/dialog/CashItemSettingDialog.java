/*
 * Edits one cart line. The staff spinner is filled from the local staff table with a leading empty
 * choice, and setSalesDetail prefills the item name, salesperson, remark, price and quantity. On
 * confirm, the price and quantity are checked with patterns. Valid input closes the dialog and
 * hands the chosen staff (or null), the remark and the parsed numbers to the listener. Bad input
 * shows a toast and keeps the dialog open.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.widget.NumberInputView;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车单行设置：导购员（可选"无"）、备注、单价、数量。确定后关闭并回调，由调用方写回这一行。
 */
public class CashItemSettingDialog extends Dialog {

    /**
     * Spinner positions match indices in staffs one to one, which is how a selected position maps
     * straight back to a POS_Staff.
     */
    private final Spinner spStaff;
    private final EditText etPrice, etQty, etRemark;
    //第 0 项为"无"
    private final List<POS_Staff> staffs = new ArrayList<>();
    private OnCashItemSettingListener listener;

    public CashItemSettingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cash_item_setting);
        spStaff = findViewById(R.id.sp_staff);
        etPrice = findViewById(R.id.et_price);
        etQty = findViewById(R.id.et_qty);
        etRemark = findViewById(R.id.et_remark);
        // The null entry at index 0 makes the spinner's first row stand for no salesperson.
        staffs.add(null);
        // The staff table is read only once, here, so staff added while the dialog exists are not
        // listed.
        staffs.addAll(SqlUtils.query(POS_Staff.class, null));
        List<String> names = new ArrayList<>();
        for (POS_Staff s : staffs) names.add(s == null ? "无" : s.getStaffName());
        spStaff.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        findViewById(R.id.btn_ok).setOnClickListener(v -> submit());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    /** 数量在确定时由调用方通过同一监听回调，这里不另行通知 */
    public void setOnINumberInputListener(NumberInputView.INumberInputListener listener, int position) {
    }

    public void setSalesDetail(POS_SalesDetail detail) {
        ((TextView) findViewById(R.id.tv_title)).setText(detail.getItemName());
        // Starting at 1 skips the null entry. If no id matches, the spinner keeps its current
        // selection, which is index 0 on a fresh dialog.
        for (int i = 1; i < staffs.size(); i++) {
            if (staffs.get(i).getId().equals(detail.getSalespersonId())) spStaff.setSelection(i);
        }
        // The value in Define3 takes precedence over the remark whenever it is non-null.
        etRemark.setText(detail.getDefine3() != null ? detail.getDefine3() : detail.getRemark());
        etPrice.setText(StringUtils.subZeroAndDot(detail.getSalesPrice()));
        etQty.setText(StringUtils.subZeroAndDot(detail.getSalesQty()));
    }

    public void setOnCashItemSettingListener(OnCashItemSettingListener listener) {
        this.listener = listener;
    }

    private void submit() {
        String price = etPrice.getText().toString().trim(), qty = etQty.getText().toString().trim();
        // The price must be an unsigned decimal: "12", "12." and ".5" pass, while "-1", "1e3" and
        // "" fail. Zero is accepted.
        if (!price.matches("\\d+\\.?\\d*|\\.\\d+")) {
            T.showLong(getContext(), "请输入正确的单价");
        } else if (!qty.matches("-?(\\d+\\.?\\d*|\\.\\d+)") || Double.parseDouble(qty) == 0) {
            T.showLong(getContext(), "请输入正确的数量");
        } else {
            // Dismissing before the callback keeps the dialog off screen while the caller updates
            // the line.
            dismiss();
            if (listener != null) {
                // If the spinner is on its first row, staffs.get returns the null entry, so the
                // salesperson passed is null. The remark is not trimmed.
                listener.onSubmit(staffs.get(spStaff.getSelectedItemPosition()), etRemark.getText().toString(),
                        Double.parseDouble(price), Double.parseDouble(qty));
            }
        }
    }

    public interface OnCashItemSettingListener {
        void onSubmit(POS_Staff salesperson, String remark, double price, double qty);
    }
}
