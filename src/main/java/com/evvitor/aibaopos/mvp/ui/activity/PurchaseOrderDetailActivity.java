package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetailBean;
import com.evvitor.aibaopos.mvp.ui.adapter.PurchaseOrderDetailListAdapter;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;

import java.util.List;

public class PurchaseOrderDetailActivity extends MyActivity {

    private StockflowrhWithDetail bean;
    private PurchaseOrderDetailListAdapter detailListAdapter;
    private RecyclerView orderDetailList;
    private TextView orderNo;
    private TextView orderTtlAmt;
    private TextView orderTtlQty;
    private TextView orderTransStatus;
    private TextView orderRemark;
    private TextView orderCreatedTime;
    private TextView orderProfit;
    private TextView orderInEditNotify;
    private TextView orderInEditRefuse;
    private TextView orderInEditConfirm;
    private TextView orderInEdit;
    private TextView orderInEditDelete;
    private boolean isEdit = false;
    private List<StockflowrhWithDetail.PosStockflowdetail> posStockflowdetails;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_purchase_order_detail;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        orderNo = findViewById(R.id.order_no);
        orderTtlAmt = findViewById(R.id.order_ttlAmt);
        orderTtlQty = findViewById(R.id.order_ttlQty);
        orderTransStatus = findViewById(R.id.order_transStatus);
        orderRemark = findViewById(R.id.order_remark);
        orderCreatedTime = findViewById(R.id.order_createdTime); 
        orderProfit = findViewById(R.id.order_profit); 
        orderInEditNotify = findViewById(R.id.order_in_edit_notify); 
        orderInEditRefuse = findViewById(R.id.order_in_edit_refuse); 
        orderInEditConfirm = findViewById(R.id.order_in_edit_confirm); 
        orderInEdit = findViewById(R.id.order_in_edit); 
        orderInEditDelete = findViewById(R.id.order_edit_delete); 
        orderDetailList = findViewById(R.id.order_details_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        orderDetailList.setLayoutManager(layoutManager);
        //添加Android自带的分割线
        orderDetailList.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void initView() {
        bean = (StockflowrhWithDetail) getIntent().getSerializableExtra("Detail");
        orderNo.setText(bean.getOrderNo());
        orderTtlAmt.setText("￥"+bean.getTtlAmt());
        orderTtlQty.setText(""+bean.getTtlQty());
        orderRemark.setText(""+bean.getRemark());
        orderCreatedTime.setText(bean.getCreatedByTime());
        double profit = 0;
        for(StockflowrhWithDetail.PosStockflowdetail detail:bean.getPosStockflowdetailList() ){
            profit = BigDecimalUtil.add(profit,detail.getProfit());
        }
        if(C.posStaff.isPERMISSION显示进货价()){
            orderProfit.setText(""+profit);
        }else {
            orderProfit.setText("**");
        }
        //设置进货单状态
        String orderStatus = "";
        switch (bean.getTransStatus()) {
            case "0": //待确认出货，可修改
                orderStatus = "待确认出货";
                orderInEditNotify.setVisibility(View.VISIBLE);
                orderInEditRefuse.setVisibility(View.VISIBLE);
                orderInEdit.setVisibility(View.VISIBLE);
                orderInEditConfirm.setVisibility(View.VISIBLE);
                orderInEditDelete.setVisibility(View.GONE);
                break;
            case "1": //已完成出货，不可修改
                orderStatus = "已完成出货";
                orderInEditNotify.setVisibility(View.GONE);
                orderInEditRefuse.setVisibility(View.GONE);
                orderInEdit.setVisibility(View.GONE);
                orderInEditConfirm.setVisibility(View.GONE);
                orderInEditDelete.setVisibility(View.GONE);
                break;
            case "-1": //草稿，可修改或删除
                orderStatus = "草稿";
                orderInEditNotify.setVisibility(View.INVISIBLE);
                orderInEditRefuse.setVisibility(View.INVISIBLE);
                orderInEdit.setVisibility(View.VISIBLE);
                orderInEditConfirm.setVisibility(View.GONE);
                orderInEditDelete.setVisibility(View.VISIBLE);
                break;
            case "2": //已拒绝出货，不可修改
                orderStatus = "已拒绝出货";
                orderInEditNotify.setVisibility(View.GONE);
                orderInEditRefuse.setVisibility(View.GONE);
                orderInEdit.setVisibility(View.GONE);
                orderInEditConfirm.setVisibility(View.GONE);
                orderInEditDelete.setVisibility(View.GONE);
                break;
            case "3": //待确认收货，可修改
                orderStatus = "待确认收货";
                orderInEditNotify.setVisibility(View.VISIBLE);
                orderInEditRefuse.setVisibility(View.VISIBLE);
                orderInEdit.setVisibility(View.VISIBLE);
                orderInEditConfirm.setVisibility(View.VISIBLE);
                orderInEditDelete.setVisibility(View.GONE);
                break;
            case "4": //已收货，不可修改
                orderStatus = "已完成收货";
                orderInEditNotify.setVisibility(View.GONE);
                orderInEditRefuse.setVisibility(View.GONE);
                orderInEdit.setVisibility(View.GONE);
                orderInEditConfirm.setVisibility(View.GONE);
                orderInEditDelete.setVisibility(View.GONE);
                break;
            case "5": //已拒绝，不可修改
                orderStatus = "已拒绝收货";
                orderInEditNotify.setVisibility(View.GONE);
                orderInEditRefuse.setVisibility(View.GONE);
                orderInEdit.setVisibility(View.GONE);
                orderInEditConfirm.setVisibility(View.GONE);
                orderInEditDelete.setVisibility(View.GONE);
                break;
            case "6": //待确认退货，不可修改
                orderStatus = "待确认退货";
                orderInEditNotify.setVisibility(View.GONE);
                orderInEditRefuse.setVisibility(View.GONE);
                orderInEdit.setVisibility(View.GONE);
                orderInEditConfirm.setVisibility(View.GONE);
                orderInEditDelete.setVisibility(View.GONE);
                break;
            case "7": //已退货，不可修改
                orderStatus = "已完成退货";
                orderInEditNotify.setVisibility(View.GONE);
                orderInEditRefuse.setVisibility(View.GONE);
                orderInEdit.setVisibility(View.GONE);
                orderInEditConfirm.setVisibility(View.GONE);
                orderInEditDelete.setVisibility(View.GONE);
                break;
            case "8": //已拒绝，不可修改
                orderStatus = "已拒绝退货";
                orderInEditNotify.setVisibility(View.GONE);
                orderInEditRefuse.setVisibility(View.GONE);
                orderInEdit.setVisibility(View.GONE);
                orderInEditConfirm.setVisibility(View.GONE);
                orderInEditDelete.setVisibility(View.GONE);
                break;

        
        }
        orderTransStatus.setText(orderStatus);

        orderInEditNotify.setOnClickListener(v -> {  //通知
            doStockFlowWSNotify(bean);
        });
        orderInEditRefuse.setOnClickListener(v -> {  //拒绝收货
            DialogUtil.showEditText(PurchaseOrderDetailActivity.this, "备注", "输入备注", 
                    -1, bean.getRemark(), true, 
                    new DialogBaseUtils.OnClickListener() {
                        @Override
                        public void onPositiveClickListener(Dialog dialog, Object... values) {
                            dialog.dismiss();
                            doConfirmStockFlow(bean, "5", values[0].toString());
                        }
                    }, null);
        });
        orderInEditConfirm.setOnClickListener(v -> {  //确认收货
            DialogUtil.showEditText(PurchaseOrderDetailActivity.this, "备注", "输入备注", 
                    -1, bean.getRemark(), true, 
                    new DialogBaseUtils.OnClickListener() {
                        @Override
                        public void onPositiveClickListener(Dialog dialog, Object... values) {
                            dialog.dismiss();
                            doConfirmStockFlow(bean, "4", values[0].toString());
                        }
                    }, null);
        });
        orderInEditDelete.setOnClickListener(v -> {  //删除草稿
            DialogUtil.show(PurchaseOrderDetailActivity.this, "温馨提示", "是否确认删除该进货单？", (DialogInterface dialog, int which) -> {
                deletePurchaseOrder(bean);
            });
        });
        orderInEdit.setOnClickListener(v -> {  //修改
            Intent intent = new Intent(PurchaseOrderDetailActivity.this,MobilePurchaseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Detail", bean);
            intent.putExtras(bundle);
            startActivityForResult(intent,6665);
        });

        posStockflowdetails = bean.getPosStockflowdetailList();
        detailListAdapter = new PurchaseOrderDetailListAdapter(R.layout.item_purchase_order_detail_list, posStockflowdetails);
        orderDetailList.setAdapter(detailListAdapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEdit) {
                    setResult(6666);
                }
                PurchaseOrderDetailActivity.this.finish();
            }
        });
    }


    /**
     * 删除进货单
     * @param bean
     */
    private void deletePurchaseOrder(StockflowrhWithDetail bean) {
        VersionRequest.deletePurchaseOrder(this, bean.getId(), new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean mData) {
                if (mData.getCode() == 0) {
                    T.showShort("进货单删除成功");
                    setResult(6666);
                    finish();
                } else {
                    T.showShort("进货单删除失败：" + mData.getMsg());
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                T.showShort("进货单删除失败");
            }
        });
    }
    /**
     * 发送进货单通知
     */
    private void doStockFlowWSNotify(StockflowrhWithDetail bean) {
        VersionRequest.doStockFlowWSNotify(this, bean.getId(), new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean mData) {
                if (mData.getCode() == 0) {
                    T.showShort("通知成功");
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                T.showShort("通知失败(" + reasonObj.getEmsg() + ")");
            }
        });
    }

    /**
     * 确认或拒绝收货
     * @param bean
     * @param transStatus
     */
    private void doConfirmStockFlow(StockflowrhWithDetail bean, String transStatus, String remark) {
        VersionRequest.doConfirmStockFlow(this, bean, remark,transStatus, new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean mData) {
                if (mData.getCode() == 0) {
                    if (transStatus.equals("4")) {
                        T.showShort("确认收货成功");
                    } else if (transStatus.equals("5")) {
                        T.showShort("拒绝收货成功");
                    }
                    PurchaseOrderDetailActivity.this.setResult(6666);
                    PurchaseOrderDetailActivity.this.finish();
                } else {
                    T.showShort((transStatus.equals("4") ? "确认" : "拒绝") + "收货失败(" + mData.getMsg() + ")");
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                if (transStatus.equals("4")) {
                    T.showShort("确认收货失败(" + reasonObj.getEmsg() + ")");
                } else if (transStatus.equals("5")) {
                    T.showShort("拒绝收货失败(" + reasonObj.getEmsg() + ")");
                }
            }
        });

    }
    /**
     * 查询单个进货单详情
     */
    private void getViewStockflowrh() {
        VersionRequest.posStockflowrhWithDetail(this, bean.getOrderNo(), new DisposeDataListener<StockflowrhWithDetailBean>() {
            @Override
            public void onSuccess(StockflowrhWithDetailBean mData) {
                if(mData != null &&  mData.getRecords().size()>0) {
                    PurchaseOrderDetailActivity.this.isEdit = true;
                    bean = mData.getRecords().get(0);
                    orderNo.setText(bean.getOrderNo());
                    orderTtlAmt.setText("￥"+bean.getTtlAmt());
                    orderTtlQty.setText(""+bean.getTtlQty());
                    orderRemark.setText(""+bean.getRemark());
                    orderCreatedTime.setText(bean.getCreatedByTime());
                    double profit = 0;
                    for(StockflowrhWithDetail.PosStockflowdetail detail:bean.getPosStockflowdetailList() ){
                        profit = BigDecimalUtil.add(profit,detail.getProfit());
                    }
                    if(C.posStaff.isPERMISSION显示进货价()){
                        orderProfit.setText(""+profit);
                    }else {
                        orderProfit.setText("**");
                    }
                    //设置进货单状态
                    String orderStatus = "";
                    switch (bean.getTransStatus()) {
                        case "0": //待确认出货，可修改
                            orderStatus = "待确认出货";
                            orderInEditNotify.setVisibility(View.VISIBLE);
                            orderInEditRefuse.setVisibility(View.VISIBLE);
                            orderInEdit.setVisibility(View.VISIBLE);
                            orderInEditConfirm.setVisibility(View.VISIBLE);
                            orderInEditDelete.setVisibility(View.GONE);
                            break;
                        case "1": //已完成出货，不可修改
                            orderStatus = "已完成出货";
                            orderInEditNotify.setVisibility(View.GONE);
                            orderInEditRefuse.setVisibility(View.GONE);
                            orderInEdit.setVisibility(View.GONE);
                            orderInEditConfirm.setVisibility(View.GONE);
                            orderInEditDelete.setVisibility(View.GONE);
                            break;
                        case "-1": //草稿，可修改或删除
                            orderStatus = "草稿";
                            orderInEditNotify.setVisibility(View.INVISIBLE);
                            orderInEditRefuse.setVisibility(View.INVISIBLE);
                            orderInEdit.setVisibility(View.VISIBLE);
                            orderInEditConfirm.setVisibility(View.GONE);
                            orderInEditDelete.setVisibility(View.VISIBLE);
                            break;
                        case "2": //已拒绝出货，不可修改
                            orderStatus = "已拒绝出货";
                            orderInEditNotify.setVisibility(View.GONE);
                            orderInEditRefuse.setVisibility(View.GONE);
                            orderInEdit.setVisibility(View.GONE);
                            orderInEditConfirm.setVisibility(View.GONE);
                            orderInEditDelete.setVisibility(View.GONE);
                            break;
                        case "3": //待确认收货，可修改
                            orderStatus = "待确认收货";
                            orderInEditNotify.setVisibility(View.VISIBLE);
                            orderInEditRefuse.setVisibility(View.VISIBLE);
                            orderInEdit.setVisibility(View.VISIBLE);
                            orderInEditConfirm.setVisibility(View.VISIBLE);
                            orderInEditDelete.setVisibility(View.GONE);
                            break;
                        case "4": //已收货，不可修改
                            orderStatus = "已完成收货";
                            orderInEditNotify.setVisibility(View.GONE);
                            orderInEditRefuse.setVisibility(View.GONE);
                            orderInEdit.setVisibility(View.GONE);
                            orderInEditConfirm.setVisibility(View.GONE);
                            orderInEditDelete.setVisibility(View.GONE);
                            break;
                        case "5": //已拒绝，不可修改
                            orderStatus = "已拒绝收货";
                            orderInEditNotify.setVisibility(View.GONE);
                            orderInEditRefuse.setVisibility(View.GONE);
                            orderInEdit.setVisibility(View.GONE);
                            orderInEditConfirm.setVisibility(View.GONE);
                            orderInEditDelete.setVisibility(View.GONE);
                            break;
                        case "6": //待确认退货，不可修改
                            orderStatus = "待确认退货";
                            orderInEditNotify.setVisibility(View.GONE);
                            orderInEditRefuse.setVisibility(View.GONE);
                            orderInEdit.setVisibility(View.GONE);
                            orderInEditConfirm.setVisibility(View.GONE);
                            orderInEditDelete.setVisibility(View.GONE);
                            break;
                        case "7": //已退货，不可修改
                            orderStatus = "已完成退货";
                            orderInEditNotify.setVisibility(View.GONE);
                            orderInEditRefuse.setVisibility(View.GONE);
                            orderInEdit.setVisibility(View.GONE);
                            orderInEditConfirm.setVisibility(View.GONE);
                            orderInEditDelete.setVisibility(View.GONE);
                            break;
                        case "8": //已拒绝，不可修改
                            orderStatus = "已拒绝退货";
                            orderInEditNotify.setVisibility(View.GONE);
                            orderInEditRefuse.setVisibility(View.GONE);
                            orderInEdit.setVisibility(View.GONE);
                            orderInEditConfirm.setVisibility(View.GONE);
                            orderInEditDelete.setVisibility(View.GONE);
                            break;

                    }
                    orderTransStatus.setText(orderStatus);
                    posStockflowdetails.clear();
                    posStockflowdetails.addAll(bean.getPosStockflowdetailList());
                    detailListAdapter.notifyDataSetChanged();
                }else{
                    T.showShort("进货单更新失败");
                }
            }
            @Override
            public void onFailure(OkHttpException reasonObj) {
                T.showShort("查询进货单失败："+reasonObj.getMessage());

            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 6666){
            getViewStockflowrh();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isEdit) {
                PurchaseOrderDetailActivity.this.setResult(6666);
            }
            PurchaseOrderDetailActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
