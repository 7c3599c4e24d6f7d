/*
 * Shows a member's details and reports the cashier's choice. bindViews reads the member and flags
 * from the arguments and builds the info text from the member, its grade and its point balance. It
 * shows or hides the buttons according to showButtons and isSelected. Either button calls the
 * listener and then closes the dialog.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.baselibrary.callback.MyOnClickListener;

/**
 * 会员详情。确定回调 (会员, 是否新选的会员)；已选会员时可移除，回调 (null)。
 */
public class VIPDialogFragment extends MyDialogFragment {

    private POS_Customer customer;
    /**
     * True when the member is already on the current order; it decides whether remove is shown and
     * is sent inverted on confirm.
     */
    private boolean isSelected;
    private MyOnClickListener listener;

    /**
     * @param isSelected 会员已在当前单上
     */
    public static VIPDialogFragment newInstance(POS_Customer customer, boolean isSelected) {
        // Defaults to showing the buttons.
        return newInstance(customer, isSelected, true);
    }

    /**
     * @param showButtons false 时只看详情
     */
    public static VIPDialogFragment newInstance(POS_Customer customer, boolean isSelected, boolean showButtons) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putBoolean("isSelected", isSelected);
        bundle.putBoolean("showButtons", showButtons);
        VIPDialogFragment fragment = new VIPDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_fragment_vip;
    }

    @Override
    protected void bindViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        customer = (POS_Customer) getArguments().getSerializable("customer");
        isSelected = getArguments().getBoolean("isSelected");
        boolean showButtons = getArguments().getBoolean("showButtons");
        POS_CustGrade grade = customer.getPOS_CustGrade();
        POS_CustPointBalance balance = customer.getPos_custPointBalance();
        // A missing balance counts as 0 recharge and 0 points.
        double recharge = balance == null ? 0 : balance.getTTLRecharge();
        // The held amount is the grade's minimum value capped at the balance, so the available
        // part is never below zero: a balance of 500 with a minimum of 100 shows 400 available,
        // and a balance of 50 shows 0.
        double min = grade == null ? 0 : Math.min(grade.getMinCustValue(), recharge);
        String mobile = customer.getCustMobile() == null ? "" : customer.getCustMobile();
        ((TextView) findViewById(R.id.tv_vip_info)).setText("编号：" + customer.getCustCode()
                + "\n姓名：" + customer.getCustName()
                + "\n手机：" + mobile
                + "\n级别：" + (grade == null ? "无" : grade.getGradeName())
                + "\n余额：￥" + recharge + "（可用" + BigDecimalUtil.sub(recharge, min) + "）"
                + "\n积分：" + (balance == null ? 0 : balance.getTTLPoints())
                + "\n赊账：￥" + customer.getTtlchargeAccount()
                + "\n开卡时间：" + customer.getJoinDate());
        View remove = findViewById(R.id.btn_remove);
        // Remove only applies to a member already on the order, and neither button shows in
        // view-only mode.
        remove.setVisibility(showButtons && isSelected ? View.VISIBLE : View.GONE);
        View confirm = findViewById(R.id.btn_confirm);
        confirm.setVisibility(showButtons ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remove:
                // The (Object) cast passes one null argument; an uncast null would be taken as the
                // whole varargs array.
                if (listener != null) listener.onClick((Object) null);
                break;
            case R.id.btn_confirm:
                // The second argument is true when the member was not already on the order, that
                // is, newly chosen.
                if (listener != null) listener.onClick(customer, !isSelected);
                break;
        }
        // Runs after either button.
        dismiss();
    }
}
