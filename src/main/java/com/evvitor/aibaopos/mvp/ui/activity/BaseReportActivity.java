/*
 * Shared report screen. Subclasses give a title and a load method that fetches rows for a date
 * range and passes them to show. initView fills the two date fields and calls refresh; tapping
 * either field opens a date picker and refreshes once a day is picked. Rows are String arrays
 * whose third entry must parse as a number, and show totals them and binds them to the list.
 * Static helpers run raw SQL on the local database and page through purchase orders on the server.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.QueryOptions;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetailBean;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 报表的共同画面：标题、起止日期（含两端，yyyy-MM-dd）、行列表（名称、说明、金额）和合计。
 * 子类按日期查出行后调用 show；进货报表从服务器取已完成收货的进货单。
 */
public abstract class BaseReportActivity extends MyActivity {
    /** 销售单按日期筛选的条件，h 为 POS_SalesH */
    static final String SALES_DAYS = " substr(h.CreatedTime, 1, 10) BETWEEN ? AND ? ";
    /**
     * KEYS and IDS are index-aligned: name, desc and value go to tv_name, tv_desc and tv_value in
     * item_report.
     */
    private static final String[] KEYS = {"name", "desc", "value"};
    private static final int[] IDS = {R.id.tv_name, R.id.tv_desc, R.id.tv_value};

    protected TextView tv_start_time;
    protected TextView tv_end_time;
    protected TextView tv_total;
    protected ListView lv_report;

    protected abstract String title();

    /** Finds the rows between the two days and shows them. */
    protected abstract void load(String start, String end);

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_report;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_total = findViewById(R.id.tv_total);
        lv_report = findViewById(R.id.lv_report);
    }

    @Override
    protected void initView() {
        setSupportActionBar();
        setTitle(title());
        tv_start_time.setText(defaultStart());
        tv_end_time.setText(DateUtils.getCurrentDate("yyyy-MM-dd"));
        setViewClick(tv_start_time, tv_end_time);
        // Loads at once, using the default range that ends today.
        refresh();
    }

    /** 默认从 30 天前起 */
    protected String defaultStart() {
        // Subclasses can override this to move the range start; initView always sets the end to
        // today.
        return DateUtils.nDaysBeforeToday(30, false);
    }

    protected void refresh() {
        load(tv_start_time.getText().toString(), tv_end_time.getText().toString());
    }

    @Override
    public void onMultiClick(View v) {
        // The cast assumes every click routed here comes from one of the TextView date fields,
        // which are the only views this class registers.
        pickDate(this, (TextView) v, this::refresh);
    }

    /** Shows the rows {name, desc, amount} and the sum of the amounts. */
    protected void show(List<String[]> rows) {
        show(lv_report, tv_total, rows);
    }

    /** 返回金额之和 */
    public static double show(ListView lv, TextView tvTotal, List<String[]> rows) {
        double total = 0;
        for (String[] row : rows) {
            // row[2] must parse as a double. BigDecimalUtil.add keeps the running sum free of
            // binary rounding; for example, rows of 12.5 and 7.25 total 19.75.
            total = BigDecimalUtil.add(total, Double.parseDouble(row[2]));
        }
        lv.setAdapter(adapter(lv.getContext(), rows));
        tvTotal.setText("合计：" + Decimal.money￥(C.currency, total));
        return total;
    }

    private static SimpleAdapter adapter(Context context, List<String[]> rows) {
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, String> map = new HashMap<>();
            map.put(KEYS[0], row[0]);
            map.put(KEYS[1], row[1]);
            // Each amount in the list shows two decimals, while the total uses the currency format
            // from C.currency.
            map.put(KEYS[2], Decimal.getTwoDecimals(Double.parseDouble(row[2])));
            data.add(map);
        }
        return new SimpleAdapter(context, data, R.layout.item_report, KEYS, IDS);
    }

    /** The picker opens on the field's day; the chosen day is written back, then after runs. */
    public static void pickDate(Context context, TextView tv, Runnable after) {
        // Expects the field to hold yyyy-MM-dd. DatePickerDialog months are 0-based, hence the -1
        // here and the +1 when writing back; for example, month text 03 opens the picker at month
        // index 2.
        String[] ymd = tv.getText().toString().split("-");
        new DatePickerDialog(context, (view, year, month, day) -> {
            // Locale.US keeps ASCII digits and the zero padding, so the text still compares
            // correctly as a string in SALES_DAYS.
            tv.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            after.run();
        }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
    }

    /** Every row of a parameterised query, each column as text (null as ""). */
    public static List<String[]> rows(String sql, String... args) {
        List<String[]> rows = new ArrayList<>();
        // rawQuery binds args to the ? placeholders in order.
        Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Nulls become empty strings, so callers never see a null cell.
                    row[i] = c.isNull(i) ? "" : c.getString(i);
                }
                rows.add(row);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            c.close();
        }
        return rows;
    }

    /** 取起止日期内已完成收货（状态 4）的全部进货单，逐页取完后交给 onPurchases */
    protected void loadPurchases(String start, String end) {
        QueryOptions options = new QueryOptions();
        options.timeStart = start;
        options.timeEnd = end;
        options.statusPosition = 6; // R.array.tags_status_purchase：已完成收货
        loadPurchases(options, 0, new ArrayList<>());
    }

    /**
     * Recursive paging: each page's records are appended to the shared got list, and the next page
     * is requested only from the previous page's success callback, so pages arrive in order.
     * Example: when getPages() returns 3, pages 0, 1 and 2 are fetched and then onPurchases is
     * called once.
     */
    private void loadPurchases(QueryOptions options, int page, List<StockflowrhWithDetail> got) {
        VersionRequest.posStockflowrhWithDetail(this, "CIn", options, page, new DisposeDataListener<StockflowrhWithDetailBean>() {
            @Override
            public void onSuccess(StockflowrhWithDetailBean bean) {
                got.addAll(bean.getRecords());
                // page is 0-based, while getPages() is a count.
                if (page + 1 < bean.getPages()) {
                    loadPurchases(options, page + 1, got);
                } else {
                    onPurchases(got);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // A failed page ends the chain, so onPurchases is not called and the records
                // gathered so far go unused.
                T.showShort(e.getEmsg());
            }
        });
    }

    /**
     * Does nothing by default; subclasses that call loadPurchases override this to build their
     * rows.
     */
    protected void onPurchases(List<StockflowrhWithDetail> orders) {
    }
}
