/*
 * Binds each purchase order row to its number, status label, vendor, quantity, amount and creation
 * time. Row taps and the 操作 button both go to one listener. The status code is parsed as an
 * integer and mapped into the status string array, and the button is shown only for codes -1 and
 * 3.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.utils.ResUtils;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

/**
 * 进货单列表：点行查看详情，点“操作”弹出该状态可做的操作（草稿与待确认收货才有）
 */
public class PurchaseOrderListAdapter extends MultiQuickAdapter<StockflowrhWithDetail, BaseViewHolder> {

    // 下标 0 为“全部”，状态 s 的名称在 s + 2
    private final String[] statusArr = ResUtils.getStringArray(R.array.tags_status_purchase);
    private OnItemClickListener clickListener;

    public PurchaseOrderListAdapter(int layoutResId, List<StockflowrhWithDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockflowrhWithDetail item) {
        // getTransStatus must hold an integer string, because parseInt throws on anything else.
        int status = Integer.parseInt(item.getTransStatus());
        helper.setText(R.id.order_item_no, item.getOrderNo());
        // Example: status -1 reads statusArr[1], and status 3 reads statusArr[5] when the array
        // has at least six entries. A code past the end shows its raw text.
        helper.setText(R.id.order_item_status, status + 2 < statusArr.length ? statusArr[status + 2] : item.getTransStatus());
        helper.setText(R.id.order_item_vendor, "供应商：" + item.getVendorName());
        helper.setText(R.id.order_item_amount, "数量：" + item.getTtlQty() + "　金额：￥" + item.getTtlAmt());
        helper.setText(R.id.order_item_time, item.getCreatedByTime());
        helper.setVisible(R.id.order_item_edit, status == -1 || status == 3);
        // Listeners are set again on every bind because holders are reused. Each closure captures
        // the item of the row being bound.
        helper.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClickInfo(item);
            }
        });
        helper.getView(R.id.order_item_edit).setOnClickListener((View v) -> {
            if (clickListener != null) {
                clickListener.onClickEdit(item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener {
        void onClickInfo(StockflowrhWithDetail detail);

        void onClickEdit(StockflowrhWithDetail detail);
    }
}
