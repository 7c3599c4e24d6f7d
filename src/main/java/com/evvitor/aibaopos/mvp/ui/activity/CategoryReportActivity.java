/*
 * Groups the sales detail lines in the date range by category and sums their quantity and amount,
 * showing lines without a category as 未分类. Rows are ordered by largest amount first and passed to
 * show.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

/**
 * 分类报表：每个商品分类的销售数量和销售额
 */
public class CategoryReportActivity extends BaseReportActivity {

    @Override
    protected String title() {
        return "分类报表";
    }

    @Override
    protected void load(String start, String end) {
        show(rows("SELECT IFNULL(c.CateName, '未分类'), '数量 ' || printf('%g', SUM(d.SalesQty)), SUM(d.SalesAmt) AS amt"
                + " FROM POS_SalesDetail d JOIN POS_SalesH h ON d.SalesHId = h.Id LEFT JOIN POS_Category c"
                + " ON c.Id = d.CategoryId WHERE" + SALES_DAYS + "GROUP BY d.CategoryId ORDER BY amt DESC", start, end));
    }
}
