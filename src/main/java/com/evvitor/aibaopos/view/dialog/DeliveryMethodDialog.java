/*
 * Accepts a delivery order by choosing a courier and a delivery mode. The spinner lists local
 * staff, and updateData reloads them after the add-staff flow. Confirm checks that at least one
 * staff exists, then passes the selected staff and a mode code to the callback. Neither confirm
 * nor cancel dismisses the dialog, so the callbacks are responsible for closing it.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖接单：选择配送方式（"0" 商家自配送，"1" 平台配送）和配送员
 */
public class DeliveryMethodDialog extends Dialog {

    private final Spinner spStaff;
    /**
     * This list holds the rows in spinner order, so a selected position indexes directly into it.
     */
    private final List<POS_Staff> staffs = new ArrayList<>();

    public DeliveryMethodDialog(Context context, OnCallBack callBack, OnAddPOS_StaffListener addListener,
                                OnDismissListener dismissListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delivery_method);
        spStaff = findViewById(R.id.sp_staff);
        RadioGroup method = findViewById(R.id.rg_method);
        // The spinner must be filled before any click can read a selection, so it is loaded during
        // construction.
        updateData();
        // The dialog passes itself a second time, so the caller can call updateData after saving a
        // new staff member.
        findViewById(R.id.btn_add_staff).setOnClickListener(v -> addListener.OnAddPOS_StaffListener(this, this));
        // The cancel button hands control to the dismiss listener rather than closing the dialog
        // here.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissListener.OnDismissListener(this));
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // With no staff the spinner has no rows, so there is no selection to read, and the
            // user is asked to add a courier first.
            if (staffs.isEmpty()) {
                T.showLong(getContext(), "请先添加配送员");
                return;
            }
            // Only the self-delivery radio maps to "0". Any other checked button, or none at all,
            // gives "1".
            callBack.onCallBack(this, staffs.get(spStaff.getSelectedItemPosition()),
                    method.getCheckedRadioButtonId() == R.id.rb_self ? "0" : "1");
        });
    }

    /** 重新读取员工列表 */
    public void updateData() {
        // Clearing first keeps repeated reloads from duplicating rows. Setting a new adapter also
        // returns the selection to the first row.
        staffs.clear();
        staffs.addAll(SqlUtils.query(POS_Staff.class, null));
        List<String> names = new ArrayList<>();
        // Each row is the name, two spaces and the phone. A null phone leaves the name followed by
        // the two spaces.
        for (POS_Staff s : staffs) names.add(s.getStaffName() + "  " + (s.getTelNo() == null ? "" : s.getTelNo()));
        spStaff.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialog, POS_Staff staff, String logisticsType);
    }

    public interface OnAddPOS_StaffListener {
        void OnAddPOS_StaffListener(DialogInterface dialog, DeliveryMethodDialog deliveryMethodDialog);
    }

    public interface OnDismissListener {
        void OnDismissListener(DialogInterface dialog);
    }
}
