/*
 * Builds the cash screen's side menu. It wires six action views to one click handler, shows the
 * current staff code, and hides the handover entry unless the store parameter turns it on. The
 * host activity must implement CashInterface, which onAttach checks. Each click is handled in
 * onMultiClick, which then always asks the host to close its drawer, so opening a dialog or
 * another screen also collapses the menu.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.DataHandleActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.mvp.ui.activity.SettingActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SalesReturnDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.utils.C;

public class MenuFragment extends MyFragment {

    private View action_handover;
    private View action_sales_return;
    private View action_param;
    private View action_setting;
    private View action_data;
    private View action_back;
    /**
     * Host kept from onAttach and cast back to CashInterface on click. The cast only holds because
     * onAttach rejects any other host.
     */
    private Activity parentActivity;
    private TextView tv_StaffCode;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without CashInterface fails at attach time with IllegalArgumentException, not
        // later on the first click.
        if (context instanceof CashInterface) {
            parentActivity = (Activity) context;
        } else {
            throw new IllegalArgumentException("CashInterface接口");
        }
    }

    @Override
    protected void bindViews() {
        tv_StaffCode = (TextView) findViewById(R.id.tv_StaffCode);
        action_handover = findViewById(R.id.action_handover);
        action_sales_return = findViewById(R.id.action_sales_return);
        action_param = findViewById(R.id.action_param);
        action_setting = findViewById(R.id.action_setting);
        action_data = findViewById(R.id.action_data);
        action_back = findViewById(R.id.action_back);
    }

    @Override
    protected void initView() {
        action_handover.setOnClickListener(this);
        action_sales_return.setOnClickListener(this);
        action_param.setOnClickListener(this);
        action_setting.setOnClickListener(this);
        action_data.setOnClickListener(this);
        action_back.setOnClickListener(this);
        // When C.posStaff is null the label is left blank.
        tv_StaffCode.setText(C.posStaff == null ? "" : C.posStaff.getStaffCode());
        POS_StoreParamRead read = new POS_StoreParamRead();//检查交班功能
        boolean isShowJiaoBan = false;
        // The entry shows only when the parameter row exists and its value is exactly "1". A
        // missing row or any other value, such as "0", hides it with GONE, so it takes no space.
        POS_StoreParam JiaoBan = read.NeedHandover();
        if (JiaoBan != null && "1".equals(JiaoBan.getParamValue())) {
            isShowJiaoBan = true;//需要交班
        }
        action_handover.setVisibility(isShowJiaoBan ? View.VISIBLE : View.GONE);//不需要交班屏蔽本按钮


    }

    @Override
    public void onMultiClick(View view) {
        switch (view.getId()) {
            case R.id.action_handover:
                ((CashInterface) parentActivity).handover();
                break;
            case R.id.action_sales_return:
                new SalesReturnDialogFragment().show(getActivity().getSupportFragmentManager(), null);
                break;
            case R.id.action_param:
                ParamActivity.LauncherActivity(getContext(), -1);
                break;
            case R.id.action_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.action_data:
                startActivity(new Intent(getContext(), DataHandleActivity.class));
                break;
            case R.id.action_back:
                // Finishing the host still falls through to closeDrawer after the switch.
                mActivity.finish();
                break;
            default:
                // Other views go to the base handler, and the drawer is still closed afterwards.
                super.onMultiClick(view);
                break;

        }
        ((CashInterface) parentActivity).closeDrawer();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_menu;
    }

    /**
     * Contract the host must meet: handover is called for the handover entry, and closeDrawer
     * after every click.
     */
    public interface CashInterface {
        void handover();

        void closeDrawer();
    }

}
