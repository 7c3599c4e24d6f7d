/*
 * Builds a daily or monthly sales summary from two queries over the same date filter. One query
 * totals payments per period and pay method; the other counts sales and sums amounts per period.
 * The payment text is then joined into the second column of the matching period.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvitor.aibaopos.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日报表 / 月报表：每天（每月）的销售单数、付款方式的实收（减去找零）和销售额
 */
public class ReportDateActivity extends BaseReportActivity {
    private boolean isDay;

    /** isDay：true 日报表，false 月报表 */
    public static void newInstance(Context context, boolean isDay) {
        context.startActivity(new Intent(context, ReportDateActivity.class).putExtra("isDay", isDay));
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        // Read after the base binding; a missing extra means the daily report.
        isDay = getIntent().getBooleanExtra("isDay", true);
    }

    @Override
    protected String title() {
        return isDay ? "日报表" : "月报表";
    }

    /** 月报表默认从今年一月起 */
    @Override
    protected String defaultStart() {
        return isDay ? super.defaultStart() : DateUtils.getCurrentDate("yyyy") + "-01-01";
    }

    @Override
    protected void load(String start, String end) {
        // Taking the first 10 or 7 characters of CreatedTime groups by day or by month. The length
        // is passed before start and end because its placeholder comes first in the query.
        String len = isDay ? "10" : "7"; // yyyy-MM-dd / yyyy-MM
        Map<String, StringBuilder> pays = new HashMap<>();
        // Change rows (ChangeFlag 1) are subtracted, so cash of 100 with 20 given back as change
        // shows as cash 80.00.
        for (String[] p : rows("SELECT substr(h.CreatedTime, 1, ?) AS period, p.PayName, printf('%.2f', SUM(CASE p.ChangeFlag"
                + " WHEN 1 THEN -p.PayAmt ELSE p.PayAmt END)) FROM POS_SalesPay p JOIN POS_SalesH h ON p.SalesHId = h.Id"
                + " WHERE" + SALES_DAYS + "GROUP BY period, p.PayName", len, start, end)) {
            if (!pays.containsKey(p[0])) {
                pays.put(p[0], new StringBuilder());
            }
            pays.get(p[0]).append("  ").append(p[1]).append(' ').append(p[2]);
        }
        List<String[]> rows = rows("SELECT substr(h.CreatedTime, 1, ?) AS period, COUNT(*) || '单', SUM(h.SalesAmt)"
                + " FROM POS_SalesH h WHERE" + SALES_DAYS + "GROUP BY period ORDER BY period DESC", len, start, end);
        for (String[] row : rows) {
            // Periods with no payment rows keep just the count, for example "3单".
            if (pays.containsKey(row[0])) {
                row[1] += pays.get(row[0]);
            }
        }
        show(rows);
    }
}
