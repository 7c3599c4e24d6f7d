/*
 * Binds one member record per row of the member list, showing its code, optional mobile, name,
 * grade, join date and expiry date. Taps on the info area and on the edit button are forwarded to
 * one OnItemClickListener. The listener is read when a tap happens, so it can be set before or
 * after rows are bound, but only the first non-null one is kept.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

/**
 * @Description:会员列表适配器
 */
public class VipManageListAdapter extends MultiQuickAdapter<POS_Customer, VipManageListAdapter.VipManageHolder> {


    /**
     * Set at most once through setOnItemClickListener; while it is null, taps do nothing.
     */
    private OnItemClickListener clickListener;

    public VipManageListAdapter(int layoutResId, List<POS_Customer> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(VipManageHolder helper, POS_Customer item) {
        // A null or empty mobile shows the code alone; otherwise the mobile follows in
        // parentheses, so code 001 with mobile 138 gives 编号(电话)：001(138).
        if (item.getCustMobile() == null || item.getCustMobile().equals("")) {
            helper.setText(R.id.vip_code, "编号：" + item.getCustCode());
        } else {
            helper.setText(R.id.vip_code, "编号(电话)：" + item.getCustCode() + "(" + item.getCustMobile() + ")");
        }
        helper.setText(R.id.vip_name, "姓名：" + item.getCustName());
        // The grade name is written to both vip_grade and vip_grade2, and a missing grade shows 无
        // in both.
        if (item.getPOS_CustGrade() != null) {
            helper.setText(R.id.vip_grade, "级别：" + item.getPOS_CustGrade().getGradeName());
            helper.setText(R.id.vip_grade2, "级别：" + item.getPOS_CustGrade().getGradeName());
        } else {
            helper.setText(R.id.vip_grade, "级别：" + "无");
            helper.setText(R.id.vip_grade2, "级别：" + "无");
        }

        helper.setText(R.id.vip_joinDate, "开卡时间：" + item.getJoinDate());
        if (item.getMemberEndDate() == null || item.getMemberEndDate().equals("")) {
            helper.setText(R.id.vip_memberEndDate, "过期时间：" + "无");
        } else {
            helper.setText(R.id.vip_memberEndDate, "过期时间：" + item.getMemberEndDate());
        }

        // New listeners are attached on each bind, so the captured item is always the member now
        // shown in this recycled row.
        helper.itemView.findViewById(R.id.vip_info_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClickInfo(item);
            }
        });

        helper.itemView.findViewById(R.id.item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClickEdit(item);
            }
        });
    }

    /**
     * Once a non-null listener is stored, later calls are ignored, so a later listener never
     * replaces the first one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (clickListener ==null)
            clickListener = listener;
    }


    static class VipManageHolder extends BaseViewHolder {

        public VipManageHolder(View itemView) {
            super(itemView);
        }

    }

    public interface OnItemClickListener {
        void onClickEdit(POS_Customer data);
        void onClickInfo(POS_Customer data);
    }


}
