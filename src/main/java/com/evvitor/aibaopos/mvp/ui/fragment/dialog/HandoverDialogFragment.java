/*
 * Shows and closes one cashier's shift. bindViews takes the cashier's last handover time from
 * SPUtils as the shift start and the current time as the end. It then runs three local queries
 * over sales since that start on which this cashier took payment: the order count, the sales
 * total, and a net amount per pay method. The results are kept in fields because confirming prints
 * exactly those figures, stores the end as the next start and issues a new C.HandoverId.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.activity.BaseReportActivity;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 交班：本班（该收银员上次交班之后）的单数、销售额和各付款方式金额，取自本地销售表；
 * 确认交班即打印交班单并开始新的一班。
 */
public class HandoverDialogFragment extends MyDialogFragment {

    private String staffId;
    private String staffName;
    private String start;
    private String end;
    private int count;
    private double amt;
    /**
     * One {PayName, net amount as text} row per pay method, filled once in bindViews.
     */
    private final List<String[]> pays = new ArrayList<>();

    /**
     * @param staffId    交班的收银员
     * @param operatorId 办理交班的人
     */
    public static void show(Context context, FragmentManager fm, String staffId, String operatorId, String staffName) {
        Bundle bundle = new Bundle();
        bundle.putString("staffId", staffId);
        bundle.putString("operatorId", operatorId);
        bundle.putString("staffName", staffName);
        HandoverDialogFragment fragment = new HandoverDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(fm, null);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_handover;
    }

    @Override
    protected void bindViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        staffId = getArguments().getString("staffId");
        staffName = getArguments().getString("staffName");
        String last = SPUtils.getStringTag("handoverTime_" + staffId);
        // With no earlier handover the start is empty; any text compares at or above the empty
        // string, so every sale with a CreatedTime counts.
        start = last == null ? "" : last;
        // The end is fixed when the dialog opens, and that same value is printed and stored on
        // confirm.
        end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // An order belongs to the shift when it was created at or after start and has at least one
        // pay row by this cashier.
        String shift = "FROM POS_SalesH WHERE CreatedTime >= ? AND Id IN (SELECT SalesHId FROM POS_SalesPay WHERE CashierId = ?)";
        count = Integer.parseInt(SqlUtils.first("SELECT COUNT(*) " + shift, start, staffId));
        // IFNULL turns a shift with no sales into 0, so parseDouble always gets a number.
        amt = Double.parseDouble(SqlUtils.first("SELECT IFNULL(SUM(SalesAmt), 0) " + shift, start, staffId));
        // Change rows (ChangeFlag 1) are subtracted, so a cash payment of 100 with a change row of
        // 20 nets to 80.
        pays.addAll(BaseReportActivity.rows("SELECT PayName, SUM(CASE WHEN ChangeFlag = 1 THEN -PayAmt ELSE PayAmt END) "
                + "FROM POS_SalesPay WHERE CashierId = ? AND SalesHId IN (SELECT Id FROM POS_SalesH WHERE CreatedTime >= ?) GROUP BY PayName", staffId, start));
        StringBuilder text = new StringBuilder();
        text.append("收银员：").append(staffName)
                .append("\n开始：").append(TextUtils.isEmpty(start) ? "-" : start)
                .append("\n单数：").append(count)
                .append("\n销售额：").append(C.currency).append(Decimal.getTwoDecimals(amt));
        for (String[] pay : pays) {
            text.append('\n').append(pay[0]).append("：").append(Decimal.getTwoDecimals(Double.parseDouble(pay[1])));
        }
        ((TextView) findViewById(R.id.tv_handover)).setText(text);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            PrintUtils.printHandover(staffName, TextUtils.isEmpty(start) ? "-" : start, end, count, amt, pays);
            // Storing end makes the next shift for this cashier start where this one stopped.
            SPUtils.setStringTag("handoverTime_" + staffId, end);
            // A fresh id is assigned, so later reads of C.HandoverId see a new shift.
            C.HandoverId = SqlUtils.getUUID();
            T.showShort("交班成功");
            dismiss();
        }
    }
}
