/*
 * Builds a purchase (stock-in) order for the current store on a phone screen and sends it to the
 * server, either as a new order or as an edit of one passed in through the "Detail" intent extra.
 * The user picks a vendor, a price type and goods. The goods come back from SelectPosItemActivity
 * and land in pos_items, the list the adapter draws. Each item's Define1 holds its unit price for
 * this order and Define2 its unit name, and totalGoodsList derives the order totals from them. In
 * edit mode a background task rebuilds the items from local item records merged with the saved
 * lines. Submitting turns every item into a JSON line and calls VersionRequest.doStockFlowMgr with
 * a status code.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyBaseActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.CheckItemBean;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.mvp.ui.adapter.PurchaseAddListAdapter;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.enums.PriceTypeInfo;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.BottomListCheckDialog;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.aibaopos.view.dialog.SingleItemEditDialog;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 *  移动端 商品进货页面
 */
public class MobilePurchaseActivity extends MyBaseActivity {


    private TextView storeNameTv; //当前机构
    private TextView gotoSelectPosItem; // 去选择商品
    private RecyclerView purchaseItemList; //  待选的商品列表
    private ImageView clearGoodsList; // 清空选择的商品列表
    private TextView usePriceTv; // 使用的商品价格
    private TextView useVendorTv; // 选择供应商
    private EditText purchaseRemark; //进货单备注

    private BottomListCheckDialog priceCheckDialog; //商品单价选择
    private BottomListCheckDialog vendorCheckDialog; //商品供应商选择
    private SingleItemEditDialog itemEditDialog; //单个进货商品调整库存

    private StockflowrhWithDetail stockflowrhDetail; // 进货详情，编辑时传入

    /**
     * Bundle keys shared with SelectPosItemActivity: the item list travels both ways under the
     * list key, the two totals come back under their keys, and the price index is sent along with
     * the list.
     */
    public static String KEY_FOR_CODE_SELECT_GOODS_LIST = "POS_ItemList";
    public static String KEY_FOR_CODE_SELECT_GOODS_TOTAL_NUMBER = "TOTAL_NUMBER";
    public static String KEY_FOR_CODE_SELECT_GOODS_TOTAL_PRICE = "TOTAL_PRICE";
    public static String REQUEST_FOR_SELECT_GOODS_INDEX_USE_PRICE = "INDEX_USE_PRICE";
    /**
     * The request code is passed to startActivityForResult, and the result code is what
     * onActivityResult accepts; any other result leaves the current list untouched.
     */
    public static int REQUEST_FOR_CODE_SELECT_GOODS = 2000;
    public static int RESULT_FOR_CODE_SELECT_GOODS = 1000;


    /**
     * This same instance is handed to the adapter at construction and is only changed in place
     * (clear, addAll, remove), so the adapter always sees current data after notifyDataSetChanged.
     */
    private List<POS_Item> pos_items = new ArrayList<>();
    private PurchaseAddListAdapter addListAdapter;
    /**
     * The position in this array is the meaning of usePriceIndex: the switch in the price dialog
     * and PriceTypeInfo.findPriceTypeInfoById both rely on this order, so reordering or inserting
     * entries changes which price is applied and sent.
     */
    private String[] priceArr = new String[]{"自定义价格", "商品进货价", "商品零售价", "会员价1", "会员价2", "会员价3", "会员价4", "会员价5", "批发价1", "批发价2", "批发价3", "批发价4", "批发价5"};
    /**
     * One bean per priceArr entry, built once in initView; the dialog is given this list each
     * time, so its check state carries over between openings.
     */
    private List<CheckItemBean> priceCheckBeans = new ArrayList<>();
    /**
     * Kept index-aligned with pos_vendors: the dialog's position is used directly to index
     * pos_vendors, and edit mode checks the bean at the matching vendor's index.
     */
    private List<CheckItemBean> vendorCheckBeans = new ArrayList<>();
    private List<POS_Vendor> pos_vendors = new ArrayList<>();

    /**
     * Stays null until a vendor is picked or matched in edit mode; submission is refused while it
     * is null.
     */
    private POS_Vendor selectVendor;

    /**
     * Set either by totalGoodsList from each item's number and Define1, or copied straight from
     * the picker's result extras; both are sent with the order, and the purchase total is shown in
     * the prepayment dialog.
     */
    private double totalNumber = 0;
    private double totalPurchasePrice = 0;
    /**
     * Defaults to 1, the purchase price entry of priceArr.
     */
    private int usePriceIndex = 1;

    /**
     * A new order gets a fresh id here; edit mode replaces it with the saved order's id so the
     * submission targets that order.
     */
    private String stockFlowId = SqlUtils.getUUID(); //当前进货单的单号

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_mobile_purchase;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.setSupportActionBar();

        purchaseItemList = findViewById(R.id.purchase_add_list);
        // A one-column grid with vertical orientation lays the items out as a plain vertical list.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 1);
        gridLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        purchaseItemList.setLayoutManager(gridLayoutManager1);
        addListAdapter = new PurchaseAddListAdapter(R.layout.item_purchase_add_list, pos_items);
        purchaseItemList.setAdapter(addListAdapter);

        storeNameTv = findViewById(R.id.purchase_create_store_name);
        usePriceTv = findViewById(R.id.purchase_create_price);
        useVendorTv = findViewById(R.id.purchase_create_vendor);
        clearGoodsList = findViewById(R.id.select_goods_list_clear);

        purchaseRemark = findViewById(R.id.purchase_remark);
    }

    @Override
    protected void initView() {

        storeNameTv.setText(C.StoreName);
        // Builds the price choices once, in priceArr order, so bean positions equal price indices.
        for (int i = 0; i < priceArr.length; i++) {
            priceCheckBeans.add(new CheckItemBean(priceArr[i]));
        }
        // Marks the default price (index 1, the purchase price) as checked so the dialog opens
        // with it selected. In edit mode, the saved price type is checked in its place.
        priceCheckBeans.get(usePriceIndex).isCheck = true;
        usePriceTv.setText(priceCheckBeans.get(usePriceIndex).title);

        usePriceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on first use and reused, but its title, data and listener
                // are set again on every click.
                if (priceCheckDialog == null)
                    priceCheckDialog = new BottomListCheckDialog(MobilePurchaseActivity.this);
                priceCheckDialog.show();
                priceCheckDialog.setDialogTitle("请选择商品进货价");
                priceCheckDialog.initData(priceCheckBeans);
                priceCheckDialog.setOnDialogListener(new BottomListCheckDialog.OnDialogListener() {
                    @Override
                    public void onSubmit(int where, CheckItemBean para) {
                        usePriceTv.setText(para.title);
                        usePriceIndex = where;
                        // Reprices every chosen item by overwriting Define1 with the chosen price
                        // as text. For example, choosing retail (2) for an item with retail price
                        // 12.5 sets Define1 to "12.5", replacing any price entered earlier for
                        // that item.
                        for (int i = 0; i < pos_items.size(); i++) {
                            // 下标与 priceArr 的顺序一致
                            switch (usePriceIndex) {
                                // The custom price choice sets every price to "0", so line amounts
                                // and the total are 0 until prices are set per item.
                                case 0:
                                    pos_items.get(i).setDefine1("0");
                                    break;

                                case 1:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getPurchasePrice() + "");
                                    break;
                                case 2:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getRetailPrice() + "");
                                    break;
                                case 3:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getVipPrice1() + "");
                                    break;
                                case 4:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getVipPrice2() + "");
                                    break;
                                case 5:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getVipPrice3() + "");
                                    break;
                                case 6:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getVipPrice4() + "");
                                    break;
                                case 7:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getVipPrice5() + "");
                                    break;
                                case 8:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getWholePrice1() + "");
                                    break;
                                case 9:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getWholePrice2() + "");
                                    break;
                                case 10:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getWholePrice3() + "");
                                    break;
                                case 11:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getWholePrice4() + "");
                                    break;
                                case 12:
                                    pos_items.get(i).setDefine1(pos_items.get(i).getWholePrice5() + "");
                                    break;
                            }
                        }
                        // Refreshing before totalGoodsList keeps the rows, the summary label and
                        // totalPurchasePrice in line with the new prices.
                        addListAdapter.notifyDataSetChanged();
                        totalGoodsList();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // Vendors are read once when the screen is set up; later changes to the vendor table are
        // not seen by this screen.
        pos_vendors = new POS_VendorRead().getAll0();
        for (int i = 0; i < pos_vendors.size(); i++) {
            vendorCheckBeans.add(new CheckItemBean(pos_vendors.get(i).getVendorName()));
        }
        // No vendor is shown until one is picked or restored in edit mode.
        useVendorTv.setText("");

        useVendorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vendorCheckDialog == null)
                    vendorCheckDialog = new BottomListCheckDialog(MobilePurchaseActivity.this);
                vendorCheckDialog.show();
                vendorCheckDialog.setDialogTitle("请选择商品供应商");
                vendorCheckDialog.initData(vendorCheckBeans);
                vendorCheckDialog.setOnDialogListener(new BottomListCheckDialog.OnDialogListener() {
                    @Override
                    public void onSubmit(int where, CheckItemBean para) {

                        // Valid because vendorCheckBeans was built from pos_vendors in the same
                        // order.
                        selectVendor = pos_vendors.get(where);
                        useVendorTv.setText(selectVendor.getVendorName());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        gotoSelectPosItem = findViewById(R.id.goto_select_goods);

        gotoSelectPosItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current list and price index to the picker; on return, the picker's
                // list replaces pos_items as a whole.
                Intent intent = new Intent(MobilePurchaseActivity.this, SelectPosItemActivity.class);
                Bundle data = new Bundle();
                // pos_items is an ArrayList, which implements Serializable, so this cast holds.
                data.putSerializable(KEY_FOR_CODE_SELECT_GOODS_LIST, (Serializable) pos_items);
                data.putInt(REQUEST_FOR_SELECT_GOODS_INDEX_USE_PRICE, usePriceIndex);
                intent.putExtras(data);
                startActivityForResult(intent, REQUEST_FOR_CODE_SELECT_GOODS);
            }
        });

        clearGoodsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list only shows a message; otherwise the list is cleared after
                // confirmation.
                if (pos_items.size() == 0) {
                    T.showShort("你未选择商品");
                } else {
                    DialogUtil.show(MobilePurchaseActivity.this, "温馨提示", "是否清空选择列表？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pos_items.clear();
                            addListAdapter.notifyDataSetChanged();
                            gotoSelectPosItem.setText("请选择商品");
                        }
                    });
                }
            }
        });

        addListAdapter.setOnItemClickListener(new PurchaseAddListAdapter.OnItemClickListener() {
            @Override
            public void onClickInfo(POS_Item pos_item) {

                // A new dialog is made per click and given the item object itself with the current
                // vendor and price index; onSubmit only refreshes the rows and recomputes totals
                // from the items' current values.
                itemEditDialog = new SingleItemEditDialog(MobilePurchaseActivity.this);
                itemEditDialog.show();
                itemEditDialog.setPosItem(pos_item, selectVendor, usePriceIndex);
                itemEditDialog.setOnDialogListener(new SingleItemEditDialog.OnDialogListener() {
                    @Override
                    public void onSubmit(POS_Item pos_item) {
                        addListAdapter.notifyDataSetChanged();
                        totalGoodsList();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onClickDelete(POS_Item pos_item) {
                // Removes the clicked item from the shared list, then refreshes the rows and
                // recomputes totals so the label and amounts drop it.
                pos_items.remove(pos_item);
                addListAdapter.notifyDataSetChanged();
                totalGoodsList();
            }
        });

        // Status "4" may first ask for a prepayment; see submitPurchaseOrder.
        findViewById(R.id.purchase_submit_stock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPurchaseOrder("4");
            }
        });

        // Status "3" also sets the third argument of doStockFlowMgr to true.
        findViewById(R.id.purchase_notify_yun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPurchaseOrder("3");
            }
        });

        // Status "-1" submits without the prepayment prompt.
        findViewById(R.id.purchase_save_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPurchaseOrder("-1");
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // A non-null "Detail" extra switches the screen into edit mode.
        stockflowrhDetail = (StockflowrhWithDetail) getIntent().getSerializableExtra("Detail");
        if (stockflowrhDetail != null) {
            Log.e("Detail", JSONObject.toJSONString(stockflowrhDetail));
            toolbar.setTitle("编辑进货单");
            stockFlowId = stockflowrhDetail.getId();
            purchaseRemark.setText(stockflowrhDetail.getRemark());
            // Maps the saved price-type text back to an index; an unknown or missing type falls
            // back to 1, the purchase price.
            PriceTypeInfo priceTypeInfo = PriceTypeInfo.findPriceTypeInfoByInfo(stockflowrhDetail.getTransHPriceType());
            if (priceTypeInfo != null) {
                usePriceIndex = priceTypeInfo.getId();
            } else {
                usePriceIndex = 1;
            }
            // Unchecks the default entry before checking the restored one; if the restored index
            // is also 1 it ends up checked again.
            priceCheckBeans.get(1).isCheck = false;
            priceCheckBeans.get(usePriceIndex).isCheck = true;
            usePriceTv.setText(priceCheckBeans.get(usePriceIndex).title);


            // Loads the saved lines off the main thread, then appends them to pos_items in
            // onPostExecute, which runs on the main thread, so the adapter's list changes only
            // there.
            new AsyncTask<Void, Void, List<POS_Item>>() {

                @Override
                protected List<POS_Item> doInBackground(Void... params) {
                    List<StockflowrhWithDetail.PosStockflowdetail> posStockflowdetailList = stockflowrhDetail.getPosStockflowdetailList();
                    List<POS_Item> items = new ArrayList<>();
                    for (int i = 0; i < posStockflowdetailList.size(); i++) {
                        StockflowrhWithDetail.PosStockflowdetail posStockflowdetail = posStockflowdetailList.get(i);
                        // Each line starts from the local item record for its item id, and the
                        // saved line's values are then written over it.
                        POS_Item pos_item = new POS_ItemRead().getId(posStockflowdetail.getItemId());
                        pos_item.setDefine2(posStockflowdetail.getUnitName());
                        // The saved unit price goes into Define1 and the unit name into Define2,
                        // the same fields submission reads back.
                        pos_item.setDefine1(posStockflowdetail.getTransPrice() + "");
                        pos_item.setRemark(posStockflowdetail.getRemark());
                        pos_item.setValidityDays(posStockflowdetail.getValidityDays());
                        pos_item.setProductionDate(posStockflowdetail.getProductionDate());
                        pos_item.setRetailPrice(posStockflowdetail.getSalesPrice());
                        pos_item.setNumber(posStockflowdetail.getTransQty());
                        pos_item.setVendorName(posStockflowdetail.getVendorName());
                        pos_item.setVendorId(posStockflowdetail.getVendorId());
                        pos_item.setPurchasePrice(posStockflowdetail.getPurchasePrice());
                        pos_item.setVipPrice1(posStockflowdetail.getVipPrice1());
                        pos_item.setGiveQty(posStockflowdetail.getFreeQty());
                        items.add(pos_item);
                    }

                    // The saved vendor is matched by name, not id; the first vendor with an equal
                    // name is selected and its bean checked.
                    for (int j = 0; j < pos_vendors.size(); j++) {
                        if (pos_vendors.get(j).getVendorName().equals(stockflowrhDetail.getVendorName())) {
                            selectVendor = pos_vendors.get(j);
                            vendorCheckBeans.get(j).isCheck = true;
                            break;
                        }
                    }
                    return items;
                }

                @Override
                protected void onPostExecute(List<POS_Item> pos_items1) {
                    pos_items.addAll(pos_items1);
                    addListAdapter.notifyDataSetChanged();
                    // A saved vendor no longer among the local ones leaves the choice empty.
                    useVendorTv.setText(selectVendor == null ? "" : selectVendor.getVendorName());
                    totalGoodsList();
                }
            }.execute();

        }
    }

    /**
     * Holds the last prepayment entered; all later submissions, of any status, send this value
     * until a new one is entered.
     */
    String prepayAmt = "0";

    /**
     * 生成进货单 -1 草稿，3 通知中心 4 通知中心加库存
     */
    private void submitPurchaseOrder(final String TransStatus) {

        // Checks run in order: vendor first, then at least one item; either failure stops before
        // any request.
        if (selectVendor == null) {
            T.showShort("请先选择供应商");
            return;
        }

        if (pos_items.size() == 0) {
            T.showShort("请先选择商品");
            return;
        }

        // For status "4", a store whose isNewSettle is "1" submits at once with the stored
        // prepayment; other stores get a dialog that shows the purchase total and defaults to "0".
        // Only the positive button submits.
        if (TransStatus.equals("4")) {
            if (new POS_StoreRead().id(C.StoreId).getIsNewSettle().equals("1")) {
                submitPurchaseOrder(TransStatus, prepayAmt);
            } else {
                DialogUtil.showEditText(this, "预付款", "总进货价：" + totalPurchasePrice, -1, "0", true, new DialogBaseUtils.OnClickListener() {
                    @Override
                    public void onPositiveClickListener(Dialog dialog, Object... values) {
                        dialog.dismiss();
                        prepayAmt = values[0].toString();
                        submitPurchaseOrder(TransStatus, prepayAmt);
                    }
                }, null);
            }
        } else {
            submitPurchaseOrder(TransStatus, prepayAmt);
        }

    }

    /**
     * This prepayAmt parameter hides the field of the same name, so the value passed in is what
     * gets sent.
     */
    private void submitPurchaseOrder(final String TransStatus, String prepayAmt) {

        // Builds one JSON object per item in list order, with sortNo counting from 1.
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < pos_items.size(); i++) {
            POS_Item pos_item = pos_items.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("freeQty", pos_item.getGiveQty());
            jsonObject.put("itemCode", pos_item.getItemCode());
            jsonObject.put("realTransQty", null);
            jsonObject.put("remark", pos_item.getRemark());
            jsonObject.put("salesPrice", pos_item.getRetailPrice());
            jsonObject.put("orgSalesPrice", pos_item.getRetailPrice());
            // pos_item.getDefine1() 为 当前进货单价格 pos_item.getNumber()为进货数量
            jsonObject.put("totalAmt", BigDecimalUtil.mul(pos_item.getDefine1(), pos_item.getNumber() + ""));
            jsonObject.put("transPrice", pos_item.getDefine1());
            jsonObject.put("transQty", pos_item.getNumber());
            jsonObject.put("unitName", pos_item.getDefine2());
            // The order's single vendor is written on every line, so per-item vendor values
            // restored in edit mode are not sent.
            jsonObject.put("vendorName", selectVendor.getVendorName());
            jsonObject.put("vendorId", selectVendor.getId());
            jsonObject.put("qty", null);
            jsonObject.put("LineNo", 0);
            // PurchasePrice carries this order's unit price (Define1), not the item's stored
            // purchase price.
            jsonObject.put("PurchasePrice", pos_item.getDefine1());
            jsonObject.put("productionDate", pos_item.getProductionDate());
            jsonObject.put("validityDays", pos_item.getValidityDays());
            jsonObject.put("vipPrice", pos_item.getVipPrice1());
            jsonObject.put("itemName", pos_item.getItemName());
            jsonObject.put("sortNo", i + 1);
            jsonObject.put("selfNum", pos_item.getSelfNum());
            jsonObject.put("vipPrice1", pos_item.getVipPrice1());

            jsonArray.add(jsonObject);
        }

        // The second argument is true in edit mode and the third only for status "3"; the price
        // type text comes from usePriceIndex, the reverse of the lookup done when loading an
        // edited order.
        VersionRequest.doStockFlowMgr(MobilePurchaseActivity.this, stockflowrhDetail != null, TransStatus.equals("3")
                , stockFlowId
                , purchaseRemark.getText().toString()
                , TransStatus
                , totalPurchasePrice
                , totalNumber
                , prepayAmt
                , jsonArray
                , selectVendor.getVendorName()
                , null
                , null
                , "CIn"
                , C.StoreId
                , null
                , PriceTypeInfo.findPriceTypeInfoById(usePriceIndex).getInfo()
                , new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean responseObj) {
                // Only code 0 sets result 6666 for the caller and closes the screen; any other
                // code leaves the screen and its data as they are.
                if (responseObj.getCode() == 0) {
                    T.showShort("订货单提交成功！");
                    setResult(6666);
                    finish();
                }

            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                // On failure the screen stays open and stockFlowId is unchanged, so a retry sends
                // the same order id.
                Log.e("doStockFlowMgr", JSONObject.toJSONString(reasonObj));
                T.showShort("进货单提交失败：" + reasonObj.getMessage());
            }
        });


    }


    /**
     * Recomputes both totals from zero on each call. For two items, 2 at "3.5" and 1 at "10",
     * totalNumber becomes 3 and totalPurchasePrice becomes 17.
     */
    private void totalGoodsList() {

        totalNumber = 0;
        totalPurchasePrice = 0;
        for (int i = 0; i < pos_items.size(); i++) {
            totalNumber = BigDecimalUtil.add(totalNumber, pos_items.get(i).getNumber());
            totalPurchasePrice = BigDecimalUtil.add(totalPurchasePrice, BigDecimalUtil.mul(pos_items.get(i).getNumber() + "", pos_items.get(i).getDefine1()));
        }

        // The button label doubles as the summary of what has been selected.
        if (pos_items.size() == 0) {
            gotoSelectPosItem.setText("请选择商品");
        } else {
            gotoSelectPosItem.setText("选择了" + pos_items.size() + "种，共" + totalNumber + "件商品");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //根据上面发送过去的请求码来区别
        if (requestCode == REQUEST_FOR_CODE_SELECT_GOODS && resultCode == RESULT_FOR_CODE_SELECT_GOODS) { // SelectPosItemActivity
            pos_items.clear();
            List<POS_Item> selectedItems = (List<POS_Item>) data.getSerializableExtra(KEY_FOR_CODE_SELECT_GOODS_LIST);
            pos_items.addAll(selectedItems);
            totalNumber = data.getDoubleExtra(KEY_FOR_CODE_SELECT_GOODS_TOTAL_NUMBER, 0);
            totalPurchasePrice = data.getDoubleExtra(KEY_FOR_CODE_SELECT_GOODS_TOTAL_PRICE, 0);
            gotoSelectPosItem.setText("选择了" + pos_items.size() + "种，共" + totalNumber + "件商品");
            addListAdapter.notifyDataSetChanged();
        }
    }

}
