/*
 * Turns received purchase orders into one report row per detail line: the item name, a description
 * with order number, vendor, quantity and price, and the line amount.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.Decimal;

import java.util.ArrayList;
import java.util.List;

/**
 * 进货明细：已收货进货单的每一行商品：单号、供货商、数量（赠送）× 进价和金额
 */
public class PurchaseDetailActivity extends BaseReportActivity {

    @Override
    protected String title() {
        return "进货明细";
    }

    @Override
    protected void load(String start, String end) {
        loadPurchases(start, end);
    }

    @Override
    protected void onPurchases(List<StockflowrhWithDetail> orders) {
        List<String[]> rows = new ArrayList<>();
        for (StockflowrhWithDetail o : orders) {
            for (StockflowrhWithDetail.PosStockflowdetail d : o.getPosStockflowdetailList()) {
                // The free quantity appears only when it is nonzero and is not priced: 5 at 2.5
                // with 1 free reads "5(赠1) × 2.50" with amount 12.5.
                rows.add(new String[]{d.getItemName(), o.getOrderNo() + "  " + o.getVendorName() + "  "
                        + MyDecimal.getQty(d.getTransQty()) + (d.getFreeQty() == 0 ? "" : "(赠" + MyDecimal.getQty(d.getFreeQty()) + ")")
                        + " × " + Decimal.getTwoDecimals(d.getTransPrice()),
                        String.valueOf(BigDecimalUtil.mul(d.getTransQty(), d.getTransPrice()))});
            }
        }
        show(rows);
    }
}
