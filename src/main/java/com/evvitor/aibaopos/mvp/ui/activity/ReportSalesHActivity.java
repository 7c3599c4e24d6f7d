/*
 * Lists the sales of the chosen days through salesRows, which is public and static so other code
 * can get the same rows.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import java.util.List;

/**
 * 销售单：每张销售单的单号、时间、类型、数量、会员和金额
 */
public class ReportSalesHActivity extends BaseReportActivity {

    @Override
    protected String title() {
        return "销售单";
    }

    @Override
    protected void load(String start, String end) {
        show(salesRows(start, end));
    }

    /** 起止日期内的销售单，新的在前：单号、说明、金额、POS_SalesH.Id */
    public static List<String[]> salesRows(String start, String end) {
        // Types R and W are tagged as return and wholesale. With no customer name the
        // concatenation is NULL and IFNULL leaves it out. Id follows the amount as a fourth value.
        return rows("SELECT h.SalesNo, h.CreatedTime || CASE h.SalesType WHEN 'R' THEN '  退货' WHEN 'W' THEN '  批发' ELSE '' END"
                + " || '  数量 ' || printf('%g', h.SalesQty) || IFNULL('  ' || h.CustName, ''), h.SalesAmt, h.Id"
                + " FROM POS_SalesH h WHERE" + SALES_DAYS + "ORDER BY h.CreatedTime DESC", start, end);
    }
}
