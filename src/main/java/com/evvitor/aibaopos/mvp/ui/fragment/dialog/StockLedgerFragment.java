package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.BaseReportActivity;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.baselibrary.util.Decimal;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存流水：所选日期内本机库存的变动（商品、单据类型、单号、时间、结存，变动数量），
 * 只列给定单据类型（SalesType 名，如 IN、OUT）的，空则全部
 */
public class StockLedgerFragment extends MyFragment {
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_total;
    private ListView lv_report;

    public static StockLedgerFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type == null ? "" : type);
        StockLedgerFragment fragment = new StockLedgerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_report;
    }

    @Override
    protected void bindViews() {
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_total = findViewById(R.id.tv_total);
        lv_report = findViewById(R.id.lv_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("库存流水");
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    @Override
    protected void initView() {
        tv_start_time.setText(DateUtils.nDaysBeforeToday(30, false));
        tv_end_time.setText(DateUtils.getCurrentDate("yyyy-MM-dd"));
        setViewClick(tv_start_time, tv_end_time);
        refresh();
    }

    private void refresh() {
        List<String[]> rows = rows(getArguments().getString("type"), tv_start_time.getText().toString(),
                tv_end_time.getText().toString());
        BaseReportActivity.show(lv_report, tv_total, rows);
        double total = 0;
        for (String[] row : rows) {
            total = BigDecimalUtil.add(total, Double.parseDouble(row[2]));
        }
        tv_total.setText("合计数量：" + Decimal.getTwoDecimals(total));
    }

    @Override
    public void onMultiClick(View v) {
        BaseReportActivity.pickDate(getContext(), (TextView) v, this::refresh);
    }

    /** 流水行 {商品, 类型 单号 时间 结存, 变动数量}，新的在前 */
    static List<String[]> rows(String type, String start, String end) {
        List<String[]> rows = new ArrayList<>();
        for (POS_StockLedger l : SqlUtils.query(POS_StockLedger.class, "substr(TransTime, 1, 10) BETWEEN ? AND ?"
                + " AND (? = '' OR TransType = ?) ORDER BY TransTime DESC", start, end, type, type)) {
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
            default:
                return "出库";
        }
    }
}
