/*
 * Builds one stock-in or stock-out document for one or more items and submits the document with
 * its detail lines. The intent's "type" extra sets the direction in bindViews, and that direction
 * fixes the SalesType used for the document number, the screen titles and the header's out/in
 * type. The item passed as "data" seeds the list, and more items arrive through onActivityResult
 * from CashActivity, where they are merged by id. Every edit to the list goes through
 * statisticsData, which recomputes the totals that the submit handler later writes into the
 * header. The submit handler passes the document to FrontProxy with mHandler, and handleMessage
 * closes the screen when the reply code is 200.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.GoodsStockOutInAdapter;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description 出入库单生成
 */
public class StockOutInActivity extends MyActivity {

    private RecyclerView stockOutInList;//商品列表
    private GoodsStockOutInAdapter stockListAdapter;

    private TextView outInSubmit, outInTime, outInOrderCode, outInStaffName;
    private EditText outInRemarks;

    private List<POS_Item> pos_items = new ArrayList<>();//出入库商品

    /**
     * Any extra value other than 1 is treated as stock-out in bindViews, and statisticsData and
     * the add-button handler compare it again.
     */
    private int outInOrderType = 1;//1入库单 2出库单
    private SalesType salesType = SalesType.IN;//出入库

    /**
     * Generated once in bindViews from salesType and the creation instant, so the number shown on
     * screen is the number saved on submit.
     */
    private String outInCode = "";//单号
    /**
     * Kept in yyyy-MM-dd HH:mm:ss form, because the submit handler splits it on the space to get
     * the out/in date.
     */
    private String createdTime = "";//创建时间

    /**
     * Sum of quantity times purchase price over pos_items, rebuilt by statisticsData and written
     * to the header as the total amount.
     */
    private double totalPrice = 0;//总价
    private double totalNum = 0;//总数量

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_stock_out_in;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        // This must run before SqlUtils.salesNo below, because the document number depends on the
        // salesType chosen here.
        outInOrderType = getIntent().getIntExtra("type", 1);
        TextView outInType = findViewById(R.id.ot_in_type);
        outInSubmit = findViewById(R.id.out_in_submit);
        if (outInOrderType == 1) {
            salesType = SalesType.IN;
            mToolbar.setTitle("商品入库");
            outInType.setText("单据类型：入库单");
            outInSubmit.setText("入库");
        } else {
            salesType = SalesType.OUT;
            mToolbar.setTitle("商品出库");
            outInType.setText("单据类型：出库单");
            outInSubmit.setText("出库");
        }

        outInTime = findViewById(R.id.out_in_time);//单据时间
        outInOrderCode = findViewById(R.id.out_in_order_code);//单据编号
        outInStaffName = findViewById(R.id.out_in_staff_name);//经手人
        outInRemarks = findViewById(R.id.out_in_remarks);//备注

        // One Date feeds both the displayed time and the document number, so the two always agree.
        Date currentDate = new Date();
        createdTime = DateUtil.parseDateToStr(currentDate, "yyyy-MM-dd HH:mm:ss");
        outInCode = SqlUtils.salesNo(salesType, currentDate);
        outInTime.setText("创建时间：" + createdTime);
        outInOrderCode.setText("单据号：" + outInCode);
        outInStaffName.setText("创建人：" + C.posStaff.getStaffName());
    }

    @Override
    protected void initView() {
        stockOutInList = findViewById(R.id.goods_stock_out_in_list);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);//创建一个StaggeredGridLayoutManager的实例，并传入需要显示的列数量为2，同时采用纵向布局的列表
        stockOutInList.setLayoutManager(layoutManager);//设置一个你自定义的布局
        // The starting item is read again by item code and its current stock quantity is attached
        // to it; with no stock row the initial stock stays 0.
        POS_Item data = (POS_Item) getIntent().getSerializableExtra("data");
        POS_Item item = new POS_ItemRead().getItemByItemCode(data.getItemCode());
        POS_Stock stock = new POS_StockRead().getItemId(item.getId());
        double initStock = 0;//初始化库存
        if (stock != null) {
            initStock = stock.getQty();
        }
        item.setInitStock(initStock);
        // Starts at quantity 1, so an item with purchase price 5 makes the totals show 1.0 and
        // 5.0.
        item.setNumber(1);
        pos_items.add(item);//默认添加一个
        statisticsData();
        stockListAdapter = new GoodsStockOutInAdapter(this, pos_items);
        stockOutInList.setAdapter(stockListAdapter);
        // Emptying the list closes the screen, and any other full refresh recomputes the totals.
        stockListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (stockListAdapter.getItemCount() <= 0) {
                    finish();
                } else {
                    statisticsData();
                }
            }
        });
        stockListAdapter.setOnItemDataChangeListener(new GoodsStockOutInAdapter.OnItemDataChangeListener() {
            @Override
            public void removeItem(POS_Item posItem, int position) {
                Log.e("DataChange", "position = " + position);
                // After the row is dropped by position, notifyDataSetChanged fires the observer
                // above, which finishes the screen if this was the last row.
                pos_items.remove(position);
                statisticsData();
                stockListAdapter.notifyDataSetChanged();
            }

            @Override
            public void numChange(POS_Item posItem, int position, double num) {
                Log.e("DataChange", "position = " + position + "   num = " + num);
                // Quantity and price edits change the model in place and refresh the totals
                // without notifying the adapter.
                pos_items.get(position).setNumber(num);
                statisticsData();
            }

            @Override
            public void purPriceChange(POS_Item posItem, int position, double purPrice) {
                Log.e("DataChange", "position = " + position + "   purPrice = " + purPrice);
                pos_items.get(position).setPurchasePrice(purPrice);
                statisticsData();
            }
        });

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StockOutInActivity.this, CashActivity.class);
                // CashActivity receives the direction as the string IN or OUT, and its picks come
                // back through onActivityResult under request code 999.
                intent.putExtra("type", outInOrderType == 1 ? "IN" : "OUT");
                startActivityForResult(intent, 999);
            }
        });

        findViewById(R.id.out_in_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header takes the number and time fixed in bindViews and the totalPrice from
                // the last statisticsData run. The creator also fills the approver and
                // last-updater fields, and isUpload 0 marks the header as not yet uploaded.
                POS_STKOutInH head = new POS_STKOutInH();
                head.setOutInCode(outInCode);
                head.setCreatedTime(createdTime);
                head.setOutInTTLAmt(totalPrice);
                String remark = TextUtils.isEmpty(outInRemarks.getText().toString()) ? "无" : outInRemarks.getText().toString();
                head.setRemark(remark);
                head.setOutInType(salesType);
                head.setStatus(1);

                head.setCreatedBy(C.posStaff.getId());
                head.setCreatedByName(C.posStaff.getStaffName());
                String currentdate = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
                // Keeps the yyyy-MM-dd part before the space in createdTime, while the approval
                // and update times use the moment of submit.
                String outInDate = head.getCreatedTime().split(" ")[0];
                head.setOutInDate(outInDate);
                head.setAprrovedTime(currentdate);
                head.setAprrovedBy(head.getCreatedBy());
                head.setAprrovedByName(head.getCreatedByName());
                head.setLastUpdateTime(currentdate);
                head.setLastUpdateBy(head.getCreatedBy());
                head.setStatus(1);
                head.setIsUpload(0);

                List<POS_STKOutInDetail> detailList = new ArrayList<>();
                // Each list row becomes one detail with a fresh UUID. Price and original price
                // both take the purchase price, and the line amount is quantity times that price,
                // so 3 at 2.5 gives 7.5.
                for (int i = 0; i < pos_items.size(); i++) {
                    POS_Item posItem = pos_items.get(i);
                    POS_STKOutInDetail detail = new POS_STKOutInDetail();
                    detail.setPosItem(posItem);
                    detail.setId(SqlUtils.getUUID());
                    detail.setItemCode(posItem.getItemCode());
                    detail.setItemId(posItem.getId());
                    detail.setQty(posItem.getNumber());
                    detail.setOrgPurchsePrice(posItem.getPurchasePrice());//原价
                    detail.setPrice(posItem.getPurchasePrice());//原价
                    detail.setTTLAmt(BigDecimalUtil.mul(posItem.getPurchasePrice(), posItem.getNumber()));
                    detail.setIsUpload(0);
                    detailList.add(detail);
                }
                // The dialog stays up until handleMessage receives the proxy's reply through
                // mHandler.
                showProgressDialog();
                FrontProxy.instance().outIn(mHandler, head, detailList);
            }
        });
    }

    @Override
    protected void handleMessage(Message message) {
        // Every reply dismisses the dialog, but only code 200 finishes the screen; all other codes
        // go to the base class.
        dismissProgressDialog();
        switch (message.what) {
            case 200:
                T.showShort("保存成功");
                finish();
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    /**
     * 数据统计
     */
    private void statisticsData() {
        // The totals are reset and rebuilt from the whole list on each call, so repeated calls
        // never double count. For example, rows of 2 at 3.5 and 1 at 4 give totalNum 3.0 and
        // totalPrice 11.0.
        totalNum = 0;
        totalPrice = 0;
        for (int i = 0; i < pos_items.size(); i++) {
            totalNum = BigDecimalUtil.add(totalNum, pos_items.get(i).getNumber());
            // The running price total is passed through BigDecimalUtil.format after each addition.
            totalPrice = BigDecimalUtil.format(BigDecimalUtil.add(totalPrice, BigDecimalUtil.mul(pos_items.get(i).getNumber(), pos_items.get(i).getPurchasePrice())));
        }
        TextView orderNum = findViewById(R.id.out_in_order_number);
        TextView orderMoney = findViewById(R.id.out_in_order_money);
        orderNum.setText((outInOrderType == 1 ? "入库" : "出库") + "总数量：" + totalNum);
        orderMoney.setText((outInOrderType == 1 ? "入库" : "出库") + "总价：" + "￥" + totalPrice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 on request 999 is handled, and the returned intent is read only in
        // that case.
        if (requestCode == 999) {
            if (resultCode == 1000) {//来自收银商品添加
                ArrayList<POS_SalesDetail> goodsDataList = (ArrayList<POS_SalesDetail>) data.getSerializableExtra("goodsDataList");
                boolean skipped = false;
                for (int i = 0; i < goodsDataList.size(); i++) {
                    POS_SalesDetail pos_salesDetail = goodsDataList.get(i);
                    POS_Item itemNew = pos_salesDetail.getPOS_Item();

                    // Items of type S are skipped and reported once after the loop. Other items
                    // merge into an existing row with the same id by adding the sales quantity, so
                    // 2 plus a picked 3 becomes 5; if no row matches, the item is appended with
                    // the picked quantity.
                    if (itemNew.getItemType().compareTo(ItemType.S) != 0) {
                        boolean isExist = false;
                        for (int k = 0; k < pos_items.size(); k++) {
                            POS_Item posItemOld = pos_items.get(k);
                            if (posItemOld.getId().equals(itemNew.getId())) {//更新数量
                                double newNum = BigDecimalUtil.add(pos_salesDetail.getSalesQty(), posItemOld.getNumber());
                                pos_items.get(k).setNumber(newNum);
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {//新增
                            itemNew.setNumber(pos_salesDetail.getSalesQty());
                            pos_items.add(itemNew);
                        }
                    } else {
                        skipped = true;
                    }
                }
                if (skipped) {
                    T.showShort("服务商品不能出入库，已被过滤！");
                }
                // The full refresh also fires the observer, which runs statisticsData again.
                statisticsData();
                stockListAdapter.notifyDataSetChanged();
            }
        }
    }
}
