/*
 * Per-item sales, cost and profit for the chosen days, highest profit first.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

/**
 * 毛利报表：每种商品的销售额减去成本（售出数量 × 商品进价）
 */
public class GrossProfitActivity extends BaseReportActivity {

    @Override
    protected String title() {
        return "毛利报表";
    }

    @Override
    protected void load(String start, String end) {
        // Items with no POS_Item row or no purchase price count as zero cost, so 3 sold for 30
        // with no price show a profit of 30.
        String cost = "SUM(d.SalesQty * IFNULL(i.PurchasePrice, 0))";
        show(rows("SELECT d.ItemName, '销售 ' || printf('%.2f', SUM(d.SalesAmt)) || '  成本 ' || printf('%.2f', " + cost
                + "), round(SUM(d.SalesAmt) - " + cost + ", 2) AS profit FROM POS_SalesDetail d JOIN POS_SalesH h"
                + " ON d.SalesHId = h.Id LEFT JOIN POS_Item i ON i.Id = d.ItemId WHERE" + SALES_DAYS
                + "GROUP BY d.ItemId ORDER BY profit DESC", start, end));
    }
}
