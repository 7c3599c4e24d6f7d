/*
 * Shows the report tab, a grid of twelve entries for sales, stock, purchase and staff reports,
 * each opening its own report screen. bindViews looks up every entry view, initView makes the
 * fragment their click listener, and onMultiClick maps the clicked view's id to the screen to
 * start. Nine entries start their activity with a plain Intent. The sales ticket, day report and
 * month report go through static launch helpers on their activities. Adding an entry takes four
 * matching steps: a field, a lookup, a listener registration and a case.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.ui.activity.CategoryReportActivity;
import com.evvitor.aibaopos.mvp.ui.activity.GrossProfitActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PrintActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PurchaseDetailActivity;
import com.evvitor.aibaopos.mvp.ui.activity.PurchaseHActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ReportDateActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ReportSalesDetailActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ReportSalesHActivity;
import com.evvitor.aibaopos.mvp.ui.activity.SalesManBonusActivity;
import com.evvitor.aibaopos.mvp.ui.activity.StockDialogActivity;
import com.evvitor.aibaopos.mvp.ui.activity.StockLedgerActivity;

public class HomeReportFragment extends MyFragment {
    /**
     * Passes an empty arguments bundle; nothing here reads arguments.
     */
    public static HomeReportFragment newInstance() {
        Bundle args = new Bundle();
        HomeReportFragment fragment = new HomeReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each field holds one tappable entry; the trailing comments name the report it opens.
     */
    private View action_salesTicket;  //销售小票
    private View action_stock;  //商品库存
    private View action_stock_ledger;  //库存流水
    private View action_report_day;  //日报表
    private View action_report_month;  //月报表
    private View action_salesh_report;  //销售单
    private View action_report_sales_detail;  //销售单明细单
    private View action_gross_profit;  //毛利报表
    private View action_report_category;  //分类报表
    private View action_purchaseH;  //供货商进货
    private View action_purchaseDetail;  //进货明细
    private View action_salesman_bonus;  //销售员绩效提成

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_report;
    }

    @Override
    protected void bindViews() {
        // Must run before initView, which dereferences every one of these fields.
        action_salesTicket = findViewById(R.id.action_salesTicket);
        action_stock = findViewById(R.id.action_stock);
        action_stock_ledger = findViewById(R.id.action_stock_ledger);
        action_report_day = findViewById(R.id.action_report_day);
        action_report_month = findViewById(R.id.action_report_month);
        action_salesh_report = findViewById(R.id.action_salesh_report);
        action_report_sales_detail = findViewById(R.id.action_report_sales_detail);
        action_gross_profit = findViewById(R.id.action_gross_profit);
        action_report_category = findViewById(R.id.action_report_category);
        action_purchaseH = findViewById(R.id.action_purchaseH);
        action_purchaseDetail = findViewById(R.id.action_purchaseDetail);
        action_salesman_bonus = findViewById(R.id.action_salesman_bonus);
    }

    @Override
    protected void initView() {
        // All twelve entries share the fragment as listener; without a registration here an
        // entry's case below is never reached.
        action_salesTicket.setOnClickListener(this);
        action_stock.setOnClickListener(this);
        action_stock_ledger.setOnClickListener(this);
        action_report_day.setOnClickListener(this);
        action_report_month.setOnClickListener(this);
        action_salesh_report.setOnClickListener(this);
        action_report_sales_detail.setOnClickListener(this);
        action_gross_profit.setOnClickListener(this);
        action_report_category.setOnClickListener(this);
        action_purchaseH.setOnClickListener(this);
        action_purchaseDetail.setOnClickListener(this);
        action_salesman_bonus.setOnClickListener(this);
    }


    @Override
    public void onMultiClick(View v) {
        // Switches on the id of the view passed in; each case starts exactly one screen and then
        // breaks.
        switch (v.getId()) {
            case R.id.action_salesTicket: {
                // The sales ticket goes through PrintActivity's own launcher with only a context,
                // rather than a plain Intent.
                PrintActivity.LauncherActivity(getContext());
                break;
            }
            case R.id.action_stock: {
                Intent intent = new Intent(getContext(), StockDialogActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_stock_ledger: {
                Intent intent = new Intent(getContext(), StockLedgerActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_report_day: {
                // The day and month reports share ReportDateActivity; the boolean alone picks the
                // mode: true for day, false for month.
                ReportDateActivity.newInstance(getContext(), true);
                break;
            }
            case R.id.action_report_month: {
                ReportDateActivity.newInstance(getContext(), false);
                break;
            }
            case R.id.action_salesh_report: {
                // Sales orders and their line details are separate screens: ReportSalesHActivity
                // and ReportSalesDetailActivity.
                Intent intent = new Intent(getContext(), ReportSalesHActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_report_sales_detail: {
                Intent intent = new Intent(getContext(), ReportSalesDetailActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_gross_profit: {
                Intent intent = new Intent(getContext(), GrossProfitActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_report_category: {
                Intent intent = new Intent(getContext(), CategoryReportActivity.class);
                startActivity(intent);
                break;
            }
            // Supplier purchases and purchase details likewise open two separate activities.
            case R.id.action_purchaseH: {
                Intent intent = new Intent(getContext(), PurchaseHActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_purchaseDetail: {
                Intent intent = new Intent(getContext(), PurchaseDetailActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_salesman_bonus:{
                Intent intent = new Intent(getContext(), SalesManBonusActivity.class);
                startActivity(intent);
                break;
            }
            default:
                // Any id not listed falls back to the base class handling.
                super.onMultiClick(v);
                break;
        }
    }


}
