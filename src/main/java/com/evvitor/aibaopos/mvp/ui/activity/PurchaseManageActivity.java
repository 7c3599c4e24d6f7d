/*
 * Shows inbound stock-flow orders (query type "CIn") in a paged, pull-to-refresh list, filtered by
 * a QueryOptions object whose end date starts as today and whose start date is moved back to
 * Monday. bindViews sets up the views and each order's action menu, and initView registers the
 * refresh and load-more listeners and starts the first load. Every reload goes through
 * refreshLayout.autoRefresh: the refresh listener resets currPage to 0 and clears orderListDatas,
 * then posStockflowrhWithDetail appends the fetched page. Delete, refuse and confirm calls reload
 * on success. Screens opened from here use request code 6665, and any return with result code 6666
 * also reloads.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyBaseActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.QueryOptions;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetailBean;
import com.evvitor.aibaopos.mvp.ui.adapter.PurchaseOrderListAdapter;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.aibaopos.utils.ResUtils;
import com.evvitor.aibaopos.view.dialog.BottomEditMenusDialog;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.aibaopos.view.dialog.SelectQueryOptionsDialog;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PurchaseManageActivity  extends MyBaseActivity {
    private TextView orderOptionsScreen;
    private TextView dateStart;
    private TextView dateEnd;
    private TextView orderNo;
    private TextView orderStatus;

    private SmartRefreshLayout refreshLayout;
    /**
     * Zero-based page index sent with each query; the refresh listener sets it to 0 and load-more
     * adds 1 before fetching, so after two load-mores it is 2.
     */
    private int currPage = 0;

    private RecyclerView orderList;
    private PurchaseOrderListAdapter orderListAdapter;
    /**
     * Given to the adapter at construction; loads clear or append to this same list before
     * notifyDataSetChanged, so this field must keep pointing at the list the adapter was built
     * with.
     */
    private List<StockflowrhWithDetail> orderListDatas = new ArrayList<>();


    /**
     * Current filter; bindViews fills its dates, and a submit in the filter dialog replaces the
     * whole object.
     */
    private QueryOptions queryOptions = new QueryOptions();
    /**
     * Status labels, indexed by QueryOptions.statusPosition when the filter dialog submits.
     */
    private String[] statusArr = ResUtils.getStringArray(R.array.tags_status_purchase);

    /**
     * Labels for orders with status "-1"; the index is the position handled in onItemClick, so 0
     * edits and 1 deletes.
     */
    private String[] editMenus1 = new String[]{"编辑","删除"};
    /**
     * Labels for orders with status "3": position 0 notifies, 1 refuses, 2 edits and 3 confirms,
     * so the order here must match the branches in onItemClick.
     */
    private String[] editMenus2 = new String[]{"通知","拒绝进货","编辑进货", "确认进货"};

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_purchase_manage;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.setSupportActionBar();

        orderOptionsScreen = findViewById(R.id.purchase_order_options_screen);

        Date today = new Date();
        queryOptions.timeEnd = DateUtils.date2String(today, DateUtils.yyyyMMdd.get());
        int weekIndex =  DateUtils.getWeekIndex(today);
        // The value passed is the number of days since Monday, using Calendar constants (SUNDAY =
        // 1, MONDAY = 2): Wednesday (4) gives 4 - 2 = 2, and Sunday gives 6, so the range starts
        // on the Monday of the current week.
        if (weekIndex == Calendar.SUNDAY){ // 星期日
            queryOptions.timeStart = DateUtils.nDaysBeforeToday(6,false);
        }else{
            queryOptions.timeStart = DateUtils.nDaysBeforeToday(weekIndex - Calendar.MONDAY,false);
        }
        dateStart = (TextView) findViewById(R.id.query_options_date_start);
        dateEnd = (TextView) findViewById(R.id.query_options_date_end);
        orderNo = (TextView)findViewById(R.id.query_options_order_no);
        orderStatus = (TextView) findViewById(R.id.query_options_status);

        // Shows the default range before the first query so the labels match what is sent.
        dateStart.setText(queryOptions.timeStart);
        dateEnd.setText(queryOptions.timeEnd);


        refreshLayout = findViewById(R.id.refreshLayout);


        orderList = findViewById(R.id.purchase_order_list);
        final GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(RecyclerView.VERTICAL);
        orderList.setLayoutManager(manager);
        orderListAdapter = new PurchaseOrderListAdapter(R.layout.item_purchase_order_list,orderListDatas);
        orderList.setAdapter(orderListAdapter);
        // The adapter reports two actions per order: showing its details, or opening the
        // status-specific action menu.
        orderListAdapter.setOnItemClickListener(new PurchaseOrderListAdapter.OnItemClickListener() {

            @Override
            public void onClickInfo(StockflowrhWithDetail detail) {
                Intent intent = new Intent(PurchaseManageActivity.this, PurchaseOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Detail", detail);
                intent.putExtras(bundle);
                // The detail screen gets the order as a Serializable "Detail" extra; a return with
                // result 6666 triggers a reload in onActivityResult.
                startActivityForResult(intent,6665);
            }

            @Override
            public void onClickEdit(StockflowrhWithDetail bean) {
                BottomEditMenusDialog editMenusDialog = new BottomEditMenusDialog(PurchaseManageActivity.this);
                editMenusDialog.show();
                editMenusDialog.setOnListItemClickListener(new BottomEditMenusDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The meaning of a position depends on transStatus, so the same tap index
                        // leads to different actions for "-1" and "3" orders.
                        if(bean.getTransStatus().equals("-1")) {
                            if (position == 0) {
                                //编辑
                                Intent intent = new Intent(PurchaseManageActivity.this, MobilePurchaseActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Detail", bean);
                                intent.putExtras(bundle);
                                // The purchase screen gets the order under "Detail"; the add
                                // button opens the same screen without this extra.
                                startActivityForResult(intent,6665);
                            } else if (position == 1) {
                                //删除
                                DialogUtil.show(PurchaseManageActivity.this, "温馨提示", "是否确认删除该进货单？", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deletePurchaseOrder(bean);
                                    }
                                });
                            }
                        }else if (bean.getTransStatus().equals("3")){
                            if (position == 0) {
                                //通知
                                doStockFlowWSNotify(bean);
                            } else if (position == 1) {
                                //拒绝进货
                                DialogUtil.showEditText(PurchaseManageActivity.this, "备注", "输入备注", -1, bean.getRemark(), true, new DialogBaseUtils.OnClickListener() {
                                    @Override
                                    public void onPositiveClickListener(Dialog confirmDialog, Object... args) {
                                        confirmDialog.dismiss();
                                        // The text typed in the remark dialog (args[0]) is sent as
                                        // the remark, and status "5" marks the order as refused.
                                        doConfirmStockFlow(bean, "5", args[0].toString());
                                    }
                                },null);
                            }else if (position == 2) {
                                //编辑
                                Intent intent = new Intent(PurchaseManageActivity.this, MobilePurchaseActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Detail", bean);
                                intent.putExtras(bundle);
                                // Same edit path as for "-1" orders, here reached from position 2.
                                startActivityForResult(intent,6665);
                            } else if (position == 3) {
                                //确认进货
                                DialogUtil.showEditText(PurchaseManageActivity.this, "备注", "输入备注", -1, bean.getRemark(), true, new DialogBaseUtils.OnClickListener() {
                                    @Override
                                    public void onPositiveClickListener(Dialog confirmDialog, Object... args) {
                                        confirmDialog.dismiss();
                                        // Same remark dialog as refusing, but status "4" confirms
                                        // the order.
                                        doConfirmStockFlow(bean, "4", args[0].toString());
                                    }
                                },null);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Labels are set after show(), and only for "-1" and "3", the two statuses that
                // onItemClick handles.
                if(bean.getTransStatus().equals("-1"))
                editMenusDialog.initDialogUi(editMenus1);
                else if(bean.getTransStatus().equals("3"))
                    editMenusDialog.initDialogUi(editMenus2);
            }
        });

        findViewById(R.id.purchase_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PurchaseManageActivity.this, MobilePurchaseActivity.class);
                // Starts a new purchase with no "Detail" extra; it comes back through the same
                // 6665/6666 path as edits.
                startActivityForResult(intent,6665);
            }
        });
    }
    private void deletePurchaseOrder(StockflowrhWithDetail detail){
        // The server deletes by order id; on success the list is rebuilt through autoRefresh
        // instead of removing the row locally.
        VersionRequest.deletePurchaseOrder(this, detail.getId(), new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // Only code 0 counts as success. Any other code shows the server's message and
                // leaves the list as it is.
                if(baseBean.getCode() == 0){
                    T.showShort("进货单删除成功");
                    // 刷新界面
                    refreshLayout.autoRefresh();
                }else {
                    T.showShort("进货单删除失败：" + baseBean.getMsg());
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("进货单删除失败");
            }
        });
    }
    private void doStockFlowWSNotify( StockflowrhWithDetail detail){
        // Sends a notification for the order by id; the list is not reloaded afterwards because
        // the call does not change what is shown.
        VersionRequest.doStockFlowWSNotify(this,detail.getId(), new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean.getCode() == 0) {
                    T.showShort("通知成功");
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("通知失败(" + e.getEmsg() + ")");
            }
        });
    }
    /**
     * The toast wording depends on the status passed in ("4" confirms, "5" refuses). A refused
     * request is told too, and a success reloads the list from page 0.
     */
    private void doConfirmStockFlow(StockflowrhWithDetail detail, final String transStatus, String remark){
        VersionRequest.doConfirmStockFlow(this,detail,remark,transStatus, new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean.getCode() == 0) {
                    if (transStatus.equals("4")){
                        T.showShort("确认收货成功");
                    }else if (transStatus.equals("5")){
                        T.showShort("拒绝收货成功");
                    }
                    refreshLayout.autoRefresh();
                } else {
                    // Any status other than "4" is worded as a refusal here, while onFailure shows
                    // a toast only for "4" or "5".
                    T.showShort((transStatus.equals("4") ? "确认" : "拒绝") + "收货失败(" + baseBean.getMsg() + ")");
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (transStatus.equals("4")){
                    T.showShort("确认收货失败(" + e.getEmsg() + ")");
                }else if (transStatus.equals("5")){
                    T.showShort("拒绝收货失败(" + e.getEmsg() + ")");
                }
            }
        });
    }
    @Override
    protected void initView() {
        orderOptionsScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsScreenDialog();
            }
        });


        // A refresh starts again from page 0 with an empty list, so results from an older filter
        // do not stay on screen.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
               currPage = 0;
               orderListDatas.clear();
                posStockflowrhWithDetail();
            }
        });
        // Load-more moves to the next page and appends to the rows already shown.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
               currPage++;
                posStockflowrhWithDetail();
            }
        });
        // Triggers the first load through the refresh listener, so the initial fetch uses page 0
        // and the default week range.
        refreshLayout.autoRefresh();

    }


    private void posStockflowrhWithDetail() {
        // Both indicators are ended as soon as the request is sent, not when the response arrives,
        // so the list can be refreshed again while a request is still running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The query uses the "CIn" type, the current filter and currPage; each call fetches one
        // page.
        VersionRequest.posStockflowrhWithDetail(this,"CIn",queryOptions,currPage, new DisposeDataListener<StockflowrhWithDetailBean>() {
            @Override
            public void onSuccess(StockflowrhWithDetailBean stockflowrhWithDetailBean) {
                List<StockflowrhWithDetail> records = stockflowrhWithDetailBean.getRecords();
                // Records are appended in server order, so page 1 follows page 0 in the list; an
                // empty page leaves the list unchanged.
                for (int i = 0; i < records.size(); i++) {
                        orderListDatas.add(records.get(i));
                }
                orderListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(OkHttpException e) {
                // A failed page is not removed from currPage, so the next load-more asks for the
                // page after it.
                Log.e("posStockflowrh", e.getMessage());
                T.showShort("查询进货单失败："+e.getMessage());
            }
        });
    }
    private void showOptionsScreenDialog() {
        // The dialog gets the current filter and status labels after show(), and reports a new
        // QueryOptions through the listener.
        SelectQueryOptionsDialog dialog = new SelectQueryOptionsDialog(this, getSupportFragmentManager());
        dialog.show();
        dialog.initOptions(queryOptions, statusArr);
        dialog.setOnOptionsSelectListener(new SelectQueryOptionsDialog.OnOptionsSelectListener() {
            @Override
            public void onSubmit(QueryOptions queryOptions) {
                dateStart.setText(queryOptions.timeStart);
                dateEnd.setText(queryOptions.timeEnd);
                orderNo.setText(queryOptions.orderNo);
                // statusPosition indexes statusArr, so the dialog must return a position within
                // the labels it was given.
                orderStatus.setText(statusArr[queryOptions.statusPosition]);

                // The submitted object replaces the field, so later pages and refreshes use the
                // new filter.
                PurchaseManageActivity.this.queryOptions = queryOptions;

                // Reloads from page 0 with the new filter.
                refreshLayout.autoRefresh();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 6666 reloads, whatever the request code; any other result leaves the
        // list as it is.
        if(resultCode == 6666)
            refreshLayout.autoRefresh();
    }
}
