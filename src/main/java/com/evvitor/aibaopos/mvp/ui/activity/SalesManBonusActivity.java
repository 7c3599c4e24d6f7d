/*
 * Shows sales and commission per salesperson for the chosen days, largest commission first.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

/**
 * 销售员绩效提成：每位销售员的销售额和提成。提成按商品的提成方式：R 销售额 × 比率%，M 数量 × 金额，N 无
 */
public class SalesManBonusActivity extends BaseReportActivity {

    @Override
    protected String title() {
        return "销售员绩效提成";
    }

    @Override
    protected void load(String start, String end) {
        // A rate of 5 on sales of 200 gives 10, and a fixed 2 on 3 pieces gives 6. Items missing
        // from POS_Item earn nothing, and lines with no salesperson group together as 无销售员.
        show(rows("SELECT IFNULL(d.SalespersonName, '无销售员'), '销售 ' || printf('%.2f', SUM(d.SalesAmt)),"
                + " round(SUM(CASE i.DeductType WHEN 'R' THEN d.SalesAmt * i.DeductValue / 100 WHEN 'M'"
                + " THEN d.SalesQty * i.DeductValue ELSE 0 END), 2) AS bonus FROM POS_SalesDetail d JOIN POS_SalesH h"
                + " ON d.SalesHId = h.Id LEFT JOIN POS_Item i ON i.Id = d.ItemId WHERE" + SALES_DAYS
                + "GROUP BY d.SalespersonId ORDER BY bonus DESC", start, end));
    }
}
