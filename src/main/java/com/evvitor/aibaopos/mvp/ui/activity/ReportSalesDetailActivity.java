/*
 * One row per sold item line in the chosen days, newest sale first: the name, the sale number with
 * quantity times price, and the line amount.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

/**
 * 销售单明细：每一行商品的单号、数量 × 单价和金额
 */
public class ReportSalesDetailActivity extends BaseReportActivity {

    @Override
    protected String title() {
        return "销售单明细";
    }

    @Override
    protected void load(String start, String end) {
        // %g drops trailing zeros, so a quantity of 2.0 shows as 2.
        show(rows("SELECT d.ItemName, h.SalesNo || '  ' || printf('%g', d.SalesQty) || ' × ' || printf('%.2f', d.SalesPrice),"
                + " d.SalesAmt FROM POS_SalesDetail d JOIN POS_SalesH h ON d.SalesHId = h.Id WHERE" + SALES_DAYS
                + "ORDER BY h.CreatedTime DESC", start, end));
    }
}
