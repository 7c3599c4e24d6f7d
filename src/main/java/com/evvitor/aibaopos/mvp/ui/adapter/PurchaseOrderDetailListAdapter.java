/*
 * Binds the detail lines of a StockflowrhWithDetail record into rows showing name, barcode,
 * purchase and free quantities, prices, unit, profit and an optional remark. The purchase price
 * and profit are shown only when C.posStaff.isPERMISSION显示进货价() is true, and otherwise both become
 * "**". Rows without a remark hide the remark view.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

public class PurchaseOrderDetailListAdapter extends MultiQuickAdapter<StockflowrhWithDetail.PosStockflowdetail, BaseViewHolder> {

    public PurchaseOrderDetailListAdapter(int layoutResId, List<StockflowrhWithDetail.PosStockflowdetail> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, StockflowrhWithDetail.PosStockflowdetail item) {
        helper.setText(R.id.item_name, item.getItemName());
        // Code, profit and remark values are shown after fixed Chinese label prefixes. Quantities
        // and prices are shown as their string form.
        helper.setText(R.id.item_code, "条码：" + item.getItemCode());
        helper.setText(R.id.item_purchase_num, item.getTransQty() + "");
        helper.setText(R.id.item_give_num, item.getFreeQty() + "");
        // Purchase price and profit are masked together, so neither can be seen without the
        // permission.
        if (C.posStaff.isPERMISSION显示进货价()) {
            helper.setText(R.id.item_purchase_price, item.getTransPrice() + "");
            helper.setText(R.id.item_profit, "毛利：" + item.getProfit());
        } else {
            helper.setText(R.id.item_purchase_price, "**");
            helper.setText(R.id.item_profit, "毛利：**");
        }
        helper.setText(R.id.item_sales_price, item.getSalesPrice() + "");
        helper.setText(R.id.item_vip_price, item.getVipPrice1() + "");

        helper.setText(R.id.item_unit, item.getUnitName());

        String remark = item.getRemark();
        // An empty remark hides the view and clears its text. Because both cases set visibility, a
        // recycled row never shows a remark from an earlier item.
        if (StringUtils.isEmpty(remark)) {
            helper.itemView.findViewById(R.id.item_remark).setVisibility(View.GONE);
            helper.setText(R.id.item_remark, "");
        } else {
            helper.itemView.findViewById(R.id.item_remark).setVisibility(View.VISIBLE);
            helper.setText(R.id.item_remark, "备注：" + remark);
        }
    }
}
