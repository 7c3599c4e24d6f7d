/*
 * Adapter for credit sale rows, each with a checkbox. The chosen rows live in selected, which
 * survives view recycling because every bind redraws the box from it. Only payable rows can be
 * ticked, and the select-all helpers work on the payable rows of the current data. Row taps go to
 * this adapter's own click interface instead of the base one.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.ChargeAccount;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 赊账单列表：每行可勾选（只有未还款、部分还款的单可选），点击行看详情
 */
public class ChargeAccountQuickAdapter extends MultiQuickAdapter<ChargeAccount, BaseViewHolder> {

    /**
     * Holds the row objects themselves, so contains and remove depend on ChargeAccount equality;
     * getSelectedData hands out this live list.
     */
    private final List<ChargeAccount> selected = new ArrayList<>();
    private OnItemClickListener clickListener;

    public ChargeAccountQuickAdapter(int layoutResId, ArrayList<ChargeAccount> data, Context context) {
        super(layoutResId, data);
        mContext = context;
        // The base listener is installed once, here, and forwards to clickListener, which may be
        // set later.
        super.setOnItemClickListener((adapter, view, position) -> {
            if (clickListener != null) clickListener.onClick(position, getData().get(position));
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeAccount item) {
        helper.setText(R.id.tv_transNo, "单号：" + item.getTransNo());
        helper.setText(R.id.tv_transDate, item.getCreatedTime());
        helper.setText(R.id.tv_transAmt, "赊账￥" + item.getTransAmt() + "  已还￥" + item.getRepayAmt());
        helper.setText(R.id.tv_status, item.getStatusName());
        CheckBox box = helper.getView(R.id.item_select);
        // The old listener is removed before the state is set; otherwise a recycled view would
        // record its previous row's change into the selection.
        box.setOnCheckedChangeListener(null);
        box.setEnabled(item.isPayable());
        box.setChecked(selected.contains(item));
        box.setOnCheckedChangeListener((b, checked) -> {
            if (checked) selected.add(item);
            else selected.remove(item);
            notifyItemChanged(helper.getAdapterPosition());
        });
    }

    public List<ChargeAccount> getSelectedData() {
        return selected;
    }

    /** 所有可还款的单都已选中 */
    public boolean isSelectAll() {
        int payable = 0;
        for (ChargeAccount c : getData()) {
            if (c.isPayable()) payable++;
        }
        // Compares counts only; with no payable rows the result is false.
        return payable > 0 && selected.size() == payable;
    }

    public void selectAll() {
        selected.clear();
        for (ChargeAccount c : getData()) {
            if (c.isPayable()) selected.add(c);
        }
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position, ChargeAccount item);
    }
}
