/*
 * Report page of stock movements. newInstance stores the type filter in the arguments, and refresh
 * reads it back together with the chosen dates. The static rows query turns each ledger entry into
 * a three-column row for BaseReportActivity.show, whose returned value becomes the total quantity
 * line.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import com.evvitor.aibaopos.mvp.ui.activity.BaseReportActivity;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.baselibrary.util.Decimal;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存流水：所选日期内本机库存的变动（商品、单据类型、单号、时间、结存，变动数量），
 * 只列给定单据类型（SalesType 名，如 IN、OUT）的，空则全部
 */
public class StockLedgerFragment extends BaseReportFragment {

    public static StockLedgerFragment newInstance(String type) {
        Bundle args = new Bundle();
        // Null becomes empty, which the query reads as no type filter.
        args.putString("type", type == null ? "" : type);
        StockLedgerFragment fragment = new StockLedgerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String title() {
        return "库存流水";
    }

    @Override
    protected void refresh() {
        List<String[]> rows = rows(getArguments().getString("type"), tv_start_time.getText().toString(),
                tv_end_time.getText().toString());
        // show fills the list and tv_total, and tv_total is then overwritten with the returned
        // total, formatted to two decimals.
        tv_total.setText("合计数量：" + Decimal.getTwoDecimals(BaseReportActivity.show(lv_report, tv_total, rows)));
    }

    /** 流水行 {商品, 类型 单号 时间 结存, 变动数量}，新的在前 */
    static List<String[]> rows(String type, String start, String end) {
        List<String[]> rows = new ArrayList<>();
        // substr takes the yyyy-MM-dd part of TransTime, so both dates are inclusive whole days;
        // type is bound twice because the empty test and the TransType match each need it.
        for (POS_StockLedger l : SqlUtils.query(POS_StockLedger.class, "substr(TransTime, 1, 10) BETWEEN ? AND ?"
                + " AND (? = '' OR TransType = ?) ORDER BY TransTime DESC", start, end, type, type)) {
            // Falls back to the item code when the name is empty.
            String name = TextUtils.isEmpty(l.getItemName()) ? l.getItemCode() : l.getItemName();
            rows.add(new String[]{name, label(l.getTransType()) + " " + l.getTransNo() + " " + l.getTransTime()
                    + " 结存:" + Decimal.getTwoDecimals(l.getStockQty()), String.valueOf(l.getQty())});
        }
        return rows;
    }

    private static String label(SalesType type) {
        switch (type) {
            case S:
                return "销售";
            case R:
                return "退货";
            case W:
                return "批发";
            case IN:
                return "入库";
            // Any type not listed above, OUT included, is shown as an outbound movement.
            default:
                return "出库";
        }
    }
}
