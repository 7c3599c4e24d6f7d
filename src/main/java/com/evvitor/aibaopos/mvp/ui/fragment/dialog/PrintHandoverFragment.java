/*
 * Report page of saved sales orders within the chosen dates, from which a receipt can be
 * reprinted. refresh loads rows through ReportSalesHActivity.salesRows and keeps them in mRows, so
 * a tap maps its list position back to a row. The confirm dialog shows column 0, and reprint
 * receives column 3 as the order id. reprint rebuilds a SalesParam from the stored head, details
 * and pay rows and hands it to PrintUtils.printSales.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.evvitor.aibaopos.mvp.ui.activity.BaseReportActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ReportSalesHActivity;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.util.T;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 销售小票：所选日期内保存的销售单，点一张重打它的小票
 */
public class PrintHandoverFragment extends BaseReportFragment implements AdapterView.OnItemClickListener {
    /**
     * In the same order as the list rows and replaced on each refresh, so positions stay in step
     * with the list.
     */
    private List<String[]> mRows;

    @Override
    protected String title() {
        return "销售小票";
    }

    @Override
    protected String defaultStart() {
        // The default range starts today.
        return DateUtils.getCurrentDate("yyyy-MM-dd");
    }

    @Override
    protected void initView() {
        lv_report.setOnItemClickListener(this);
        super.initView();
    }

    @Override
    protected void refresh() {
        mRows = ReportSalesHActivity.salesRows(tv_start_time.getText().toString(), tv_end_time.getText().toString());
        BaseReportActivity.show(lv_report, tv_total, mRows);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] row = mRows.get(position);
        new CommonConfirmDialog(getContext(), "重打小票 " + row[0] + "？", "重打", "取消")
                .setClickLisener(dialog -> {
                    dialog.dismiss();
                    T.showShort(reprint(row[3]) == 0 ? "已重打小票" : "小票打印失败");
                }).show();
    }

    /** 按保存的单头、明细和付款重打小票；收银员取自付款行。0 成功 */
    static int reprint(String salesHId) {
        SalesParam param = new SalesParam();
        param.pos_salesH = SqlUtils.one(POS_SalesH.class, "Id = ?", salesHId);
        param.salesDetails = SqlUtils.query(POS_SalesDetail.class, "SalesHId = ?", salesHId);
        param.salesPayMap = new LinkedHashMap<>();
        for (POS_SalesPay pay : SqlUtils.query(POS_SalesPay.class, "SalesHId = ?", salesHId)) {
            param.salesPayMap.put(pay.getPayId() + pay.getChangeFlag(), pay);
            if (pay.getCashierId() != null) {
                // The staff printed is the cashier of the last pay row that names one; if no row
                // does, param.staff stays unset.
                param.staff = SqlUtils.one(POS_Staff.class, "Id = ?", pay.getCashierId());
            }
        }
        param.isReceiptPrinter = true;
        // Returns the result of printSales unchanged; onItemClick treats 0 as success and anything
        // else as a print failure.
        return PrintUtils.printSales(param);
    }
}
