/*
 * Runs a scan-to-cart screen. Codes arrive from the ScanFragment (scan type 0), from Enter or a
 * text watcher on etItemCode, from a scanner broadcast on 50-series devices, or from the category
 * and search callbacks. Each code is resolved to a POS_Item and appended to items, which
 * mScanShopcarAdapter displays. addItem(String) first tries to read a scale barcode (prefix,
 * five-character item code, then quantity and price digits) and otherwise searches by code. The
 * private addItem then applies status, permission, weight and negative-stock rules before
 * handlerDialog adds the item with its quantity badge. btn_add returns items and the badge map
 * with RESULT_OK, while the forCode extra makes the screen return the first scanned string with
 * result 3000.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aibao.printer.util.DeviceUtil;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.iscan.ScannerInerface;
import com.evvitor.aibaopos.mvp.contract.ScanContract;
import com.evvitor.aibaopos.mvp.ui.adapter.ScanShopcarAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.ScanFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.SwipeItemLayout;
import com.evvitor.baselibrary.base.BaseApplication;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ScanContract.Delegate so the ScanFragment set up in refreshScanType can hand decoded
 * codes to onScanQRCodeSuccess.
 */
public class ScanCashActivity extends MyActivity implements ScanContract.Delegate{

    private Button btn_type, btn_clear, btn_add;
    /**
     * Scan source read from Sp: 0 shows the fragment and restarts it after each scan, 1 hides it
     * and relies on the laser scanner or text input; btn_type toggles between the two.
     */
    private int mScanType;
    private ScanFragment mScanFragment;
    private String mItemCode;
    private EditText etItemCode;

    private RecyclerView mRightDetailList;
    /**
     * Passed to mScanShopcarAdapter.setData in initView and returned to the caller by btn_add;
     * handlerDialog appends to it and btn_clear empties it.
     */
    private ArrayList<POS_Item> items; // 当前数据源
    private POS_ItemRead pos_itemRead;

    //扫描枪
    ScannerInerface scanner = new ScannerInerface(this);
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;

    private POS_Stock posStock;
    private POS_StoreParamRead mParamRead;
    /**
     * Store parameter read once in initView; a value of "0" makes addItem and handlerDialog refuse
     * items with negative stock.
     */
    private POS_StoreParam NeStockAllowSales;
    /**
     * Stock level of the item last checked in addItem; handlerDialog reads this field instead of
     * querying again, including when it is reached from onActivityResult.
     */
    private double stockNum;
    boolean forCode = false;
    private ScanShopcarAdapter mScanShopcarAdapter;
    private ItemBarcodeRead barcodeRead;
    private int lastPosition;
    private int lastOffset;

    private void resetPositionValue() {
        lastPosition = 0;
        lastOffset = 0;
    }

    /**
     * Both callbacks zero the saved scroll position and then load items in the background, adding
     * every result through getPosItem.
     */
    public interface CallBack {
        void searchIdCallBack(String CateCode);
        void searchMsgCallBack(String searchMsg);
    }
    public CallBack mCallBack = new CallBack() {
        @Override
        public void searchIdCallBack(String CateCode) {
            resetPositionValue();
            setData(CateCode);
        }

        @Override
        public void searchMsgCallBack(String searchMsg) {
            resetPositionValue();
            searchMsg(searchMsg);
        }
    };


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_cash_scan;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        btn_type = (Button) findViewById(R.id.btn_type);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_type.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        etItemCode = findViewById(R.id.etItemCode);
        // Except on 50-series devices, Enter submits the trimmed field text. Only ACTION_DOWN
        // counts, so one press submits once; the field is then cleared and focus is requested
        // again after 60 ms. 50-series devices disable the field because their codes come through
        // the broadcast created in initView.
        if (!DeviceUtil.is50Series())
            etItemCode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                        onScanQRCodeSuccess(etItemCode.getText().toString().trim());
                        etItemCode.setText("");
                        // 重新对焦
                        mHandler.postDelayed(() -> etItemCode.requestFocus(), 60);
                        return true;
                    }
                    return false;
                }
            });
        else
            etItemCode.setEnabled(false);
        // Shangrui devices also submit as soon as text appears, through textWatcher.
        if (DeviceUtil.isShangrui())
            etItemCode.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field with setText("") calls afterTextChanged again with empty text,
            // which this check skips, so each code is submitted once. Only scan type 1 submits
            // here; in camera mode, typed text stays in the field.
            if(!TextUtils.isEmpty(s) && DeviceUtil.isShangrui()){
                //在这里设获取输入框的内容 可执行根据实际输入的内容进行一些操作
                mScanType = Sp.getScanType();
                if (mScanType == 1) {
                    String itemCode = etItemCode.getText().toString().trim();
                    etItemCode.setText("");
                    onScanQRCodeSuccess(itemCode);
                    // 重新对焦
                    mHandler.postDelayed(() -> etItemCode.requestFocus(), 60);
                }
            }
        }
    };

    @Override
    protected void initView() {
        pos_itemRead = new POS_ItemRead();
        barcodeRead = new ItemBarcodeRead();
        mParamRead = new POS_StoreParamRead();
        // The stock checks consult getParamValue on this object, loaded once when the view is set
        // up.
        NeStockAllowSales = new POS_StoreParamRead().NeStockAllowSales();
        items = new ArrayList();

        mScanShopcarAdapter = new ScanShopcarAdapter();
        mRightDetailList = findViewById(R.id.rightDetailList);
        mRightDetailList.setLayoutManager(new LinearLayoutManager(this));
        mRightDetailList.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#f6f6f6")));
        mScanShopcarAdapter.setData(items);
        mRightDetailList.setAdapter(mScanShopcarAdapter);
        mRightDetailList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(BaseApplication.getContext()));


        // Test button that feeds a fixed code through the normal scan path.
        findViewById(R.id.test).setOnClickListener(v -> {
            onScanQRCodeSuccess("2100034156321");
        });
        refreshScanType();

        // 50-series scanners deliver results as broadcasts carrying the code in the "value" extra;
        // the receiver is only created here, and registration happens in onResume.
        if (DeviceUtil.is50Series()) {
            scanner.open();
            mFilter = new IntentFilter("android.intent.action.SCANRESULT");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent intent) {
                    onScanQRCodeSuccess(intent.getStringExtra("value"));
                }
            };
        }

        // In forCode mode, the cart list and bottom layout are hidden and onScanQRCodeSuccess
        // returns the raw code instead of adding items.
        forCode = getIntent().getBooleanExtra("forCode", false);
        if (forCode) {
            mRightDetailList.setVisibility(View.GONE);
            findViewById(R.id.layout).setVisibility(View.GONE);
        }
    }

    /**
     * 切换扫码枪、摄像头的状态
     */
    private void refreshScanType() {
        mScanType = Sp.getScanType();
        if (mScanType == 0) {
            // The fragment is created and added only the first time; later switches back to camera
            // restart it with startSpot, and switching away calls stopSpot but keeps the instance.
            if (mScanFragment == null) {
                mScanFragment = new ScanFragment();
                mScanFragment.setDelegate(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mScanFragment).commit();
            } else {
                mScanFragment.startSpot();
            }
            findViewById(R.id.fragment).setVisibility(View.VISIBLE);
            btn_type.setText("切换激光扫码");
        } else {
            if (mScanFragment != null) {
                mScanFragment.stopSpot();
            }
            findViewById(R.id.fragment).setVisibility(View.GONE);
            btn_type.setText("切换摄像头扫码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors initView: only 50-series devices opened the scanner and built the receiver, so
        // only they close and release them.
        if (DeviceUtil.is50Series()) {
            mReceiver = null;
            mFilter = null;
            scanner.close();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String itemCode) {
        // Callers using forCode receive result code 3000 with the code under "data"; nothing is
        // looked up.
        if (forCode) {
            Intent intent = new Intent();
            intent.putExtra("data", itemCode);
            setResult(3000, intent);
            finish();
            return;
        }
        // A non-null return means an item was found, even if the private addItem then refused it
        // or opened the weight dialog instead of adding it.
        if (addItem(itemCode) != null) {
            if (mScanType == 0) {
                mScanFragment.vibrate();
            }
            // Removing every pending callback and message leaves only one restart pending, so
            // rapid successive scans push the restart to 1500 ms after the last one.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mItemCode = null;
                    if (mScanType == 0) {
                        mScanFragment.start();
                    }
                }
            }, 1500);
        } else {
            // When no item is found, start() is called only once the dialog is confirmed.
            new CommonConfirmDialog(this, "没有找到该商品", "确定")
                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dc) {
                            dc.dismiss();
                            if (mScanType == 0) {
                                mScanFragment.start();
                            }
                        }
                    }).show();
        }
        // Scrolls to the newest row in both outcomes; with an empty cart nothing scrolls.
        if (mScanShopcarAdapter.getData().size() != 0) {
            int lastIndex = mScanShopcarAdapter.getData().size() - 1;
            mRightDetailList.smoothScrollToPosition(lastIndex);
        }
    }

    /**
     * Batch counterpart of onScanQRCodeSuccess, called by getPosItem. Success is judged by whether
     * the list had entries, not by what was actually added. Restarts use startSpot and are skipped
     * on Sunmi devices.
     */
    public void onScanQRCodeStatus(List<POS_Item> itemList) {
        if (itemList.size() > 0) {
            if (mScanType == 0) {
                mScanFragment.vibrate();
            }
            mHandler.removeCallbacks(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mItemCode = null;
                    if (!DeviceUtil.isSunmi() && mScanType == 0) {
                        mScanFragment.startSpot();
                    }
                }
            }, 1500);
        } else {
            new CommonConfirmDialog(this, "没有找到该商品", "确定")
                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dc) {
                            dc.dismiss();
                            if (!DeviceUtil.isSunmi()  && mScanType == 0) {
                                mScanFragment.startSpot();
                            }
                        }
                    }).show();
        }
        if (mScanShopcarAdapter.getData().size() != 0) {
            int lastIndex = mScanShopcarAdapter.getData().size() - 1;
            mRightDetailList.smoothScrollToPosition(lastIndex);
        }
    }

    @Override
    public void onMultiClick(View v) {
        // Clearing resets both the rows and the adapter's mQBadgeMap, so quantities do not carry
        // over to items added later.
        if (v == btn_clear) {
            items.clear();
            mScanShopcarAdapter.mQBadgeMap.clear();
            mScanShopcarAdapter.notifyDataSetChanged();
        } else if (v == btn_add) {
            // The list and badge map go back as the extras "data" and "data2".
            Intent intent = new Intent();
            intent.putExtra("data", items);
            intent.putExtra("data2", mScanShopcarAdapter.mQBadgeMap);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v == btn_type) {
            // Toggles the stored preference between 0 and 1; any other stored value is left as it
            // is, and refreshScanType then treats it like 1.
            if (mScanType == 0) {
                Sp.setScanType(1);
            } else if (mScanType == 1) {
                Sp.setScanType(0);
            }
            refreshScanType();
        } else {
            super.onMultiClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        etItemCode.requestFocus();
        // Registration here pairs with unregistration in onPause, and both only run on 50-series
        // devices, where mReceiver and mFilter exist.
        if (DeviceUtil.is50Series()) {
            registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DeviceUtil.is50Series()) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Resolves a code to an item and passes it on with the price and quantity from a scale
     * barcode, or -1 for both when none was read. A scale barcode has length 13 or 18 and starts
     * with C.bs.LinkElecPrefixItem; characters 2 to 6 go to code0. A code that is not a scale
     * code, or whose code0 lookup returns null, is searched as a whole. Returns the found item or
     * null.
     */
    protected POS_Item addItem(String itemCode) {
        if (TextUtils.isEmpty(itemCode))
            return null;

        POS_Item item = null;
        double qty = -1;
        double price = -1;
        // The length test runs first, so substring(0, 2) is never applied to a shorter string.
        if ((itemCode.length() == 13 || itemCode.length() == 18) &&
                C.bs.LinkElecPrefixItem.equals(itemCode.substring(0, 2))) {    // 智能条码
            item = barcodeRead.code0(itemCode.substring(2, 7));
            String intDigits = mParamRead.getLinkElecJEPlace();
            String linkElecZLPlace = mParamRead.getLinkElecZLPlace();
            // 18-character layout: characters 7 to 11 hold the quantity and 12 to 16 the price.
            // For a MeasureFlag.Z item, the quantity digits go through BigDecimalUtil.div by the
            // weight place value, then mul by C.es.coefficient, then MyDecimal.getQty. Otherwise
            // the digits are the count itself, e.g. "00002" gives 2. Price digits "00750" with an
            // amount place value of "100" give BigDecimalUtil.div(750, 100).
            if (item != null && itemCode.length() == 18) {
                qty = MeasureFlag.Z.compareTo(item.getMeasureFlag()) == 0 ?
                        Double.parseDouble(MyDecimal.getQty(BigDecimalUtil.mul(BigDecimalUtil.div(
                                Double.parseDouble(itemCode.substring(7, 12)),
                                Integer.parseInt(linkElecZLPlace)), C.es.coefficient))) :
                        Double.parseDouble(itemCode.substring(7, 12));
                price = BigDecimalUtil.div(Double.parseDouble(itemCode.substring(12, 17)),
                        Integer.parseInt(intDigits));
                item.setElecPrice(price);
            } else if (item != null) {
                // 13-character layout: characters 7 to 11 hold one value. If the bar rule
                // parameter equals the literal shown, the value is divided by the weight place
                // value, e.g. "01500" by 1000 gives 1.5, and price is retail price times that.
                // Otherwise it is divided by the amount place value, e.g. "01250" by 100 gives
                // 12.5. Quantity is then that amount over retail price (2.5 at a price of 5), or 1
                // when retail price is 0; only this branch calls setElecPrice.
                if ("FFWWWWWNNNNNC".equalsIgnoreCase(mParamRead.getLinkElecBarRule())) {    // 电子秤条码C版如果要转计量数量注意可能出现按原公斤价格发给电子秤时打印出来的价格与实际不一样
                    qty = Double.parseDouble(MyDecimal.getQty(BigDecimalUtil.div(
                            Double.parseDouble(itemCode.substring(7, 12)),
                            Integer.parseInt(linkElecZLPlace))));
                    price = BigDecimalUtil.mul(item.getRetailPrice(), qty);
                } else {
                    price = BigDecimalUtil.div(Double.parseDouble(itemCode.substring(7, 12)),
                            Integer.parseInt(intDigits));
                    qty = item.getRetailPrice() == 0 ? 1 : BigDecimalUtil.div(price, item.getRetailPrice());
                    item.setElecPrice(price);
                }
            }
        }
        // The fallback search uses the full scanned code, and only the first result is taken.
        if (item == null) {
            List<POS_Item> itemList = pos_itemRead.search(itemCode, true);
            if (itemList.size() > 0) {
                item = itemList.get(0);
            }
        }
        // A price left at -1 makes the private addItem open the weight dialog for Z items.
        addItem(item, price, qty);
        return item;
    }

    /**
     * Same parsing as addItem(String), but without a scale code the given item is used as is
     * instead of searching. A scale code replaces posItem with the code0 result, if it finds one,
     * and elecPrice is never set on the item.
     */
    protected POS_Item addItem(String itemCode, POS_Item posItem) {
        if (TextUtils.isEmpty(itemCode))
            return null;

        POS_Item item = posItem;
        double qty = -1;
        double price = -1;
        if ((itemCode.length() == 13 || itemCode.length() == 18) &&
                C.bs.LinkElecPrefixItem.equals(itemCode.substring(0, 2))) {    // 智能条码
            // If code0 returns null, nothing is parsed, price and quantity stay -1, and the given
            // posItem is restored below.
            item = barcodeRead.code0(itemCode.substring(2, 7));
            String intDigits = mParamRead.getLinkElecJEPlace();
            String linkElecZLPlace = mParamRead.getLinkElecZLPlace();
            if (item != null && itemCode.length() == 18) {
                qty = MeasureFlag.Z.compareTo(item.getMeasureFlag()) == 0 ?
                        Double.parseDouble(MyDecimal.getQty(BigDecimalUtil.mul(BigDecimalUtil.div(
                                Double.parseDouble(itemCode.substring(7, 12)),
                                Integer.parseInt(linkElecZLPlace)), C.es.coefficient))) :
                        Double.parseDouble(itemCode.substring(7, 12));
                price = BigDecimalUtil.div(Double.parseDouble(itemCode.substring(12, 17)),
                        Integer.parseInt(intDigits));
            } else if (item != null) {
                if ("FFWWWWWNNNNNC".equalsIgnoreCase(mParamRead.getLinkElecBarRule())) {    // 电子秤条码C版如果要转计量数量注意可能出现按原公斤价格发给电子秤时打印出来的价格与实际不一样
                    qty = Double.parseDouble(MyDecimal.getQty(BigDecimalUtil.div(
                            Double.parseDouble(itemCode.substring(7, 12)),
                            Integer.parseInt(linkElecZLPlace))));
                    price = BigDecimalUtil.mul(item.getRetailPrice(), qty);
                } else {
                    price = BigDecimalUtil.div(Double.parseDouble(itemCode.substring(7, 12)),
                            Integer.parseInt(intDigits));
                    qty = item.getRetailPrice() == 0 ? 1 : BigDecimalUtil.div(price, item.getRetailPrice());
                }
            }
        }
        if (item == null) item = posItem;
        addItem(item, price, qty);
        return item;
    }

    /**
     * 添加商品
     *
     * @param posItem
     */
    private void addItem(POS_Item posItem, double elecPrice, double qty) {
        if (posItem == null) {
            return;
        }
        if (posItem != null) {
            if (posItem.getItemCode().equals("999999999") && C.posStaff.isPERMISSION无码收银()) {
                new CommonConfirmDialog(this,
                        "您已被【禁止无码收银】，不能添加无码商品",
                        "确定").setClickLisener(null).show();
                return;
            }

            if ("1".equals(posItem.getStatus())) {
                T.showShort(getString(R.string.halt_sales));
                return;
            } else if (posItem.getMeasureFlag().compareTo(MeasureFlag.Z) == 0 && elecPrice == -1 && OnMultiClickListener.isNoFastClick()) {
                WeightFragment.newInstance(posItem, null, SaleStatus.S).show(getSupportFragmentManager(), null);
                return;
            }

            // stockNum comes from getQty for N items and getMinQty for G items; other item types
            // leave the field at its previous value.
            POS_StockRead read = new POS_StockRead();
            if (posItem.getItemType() == ItemType.N) {    // 固定库存
                stockNum = read.getQty(posItem.getId());
            } else if (posItem.getItemType() == ItemType.G) {   // 浮动库存
                stockNum = read.getMinQty(posItem.getId());
            }
            POS_StockLedger posStockLedger = new POS_StockLedger();
            //limitStock设置为0: 负库存不允许销售
            if ("0".equals(NeStockAllowSales.getParamValue())) {
                // G items are blocked whenever stockNum is negative. Other items are blocked only
                // when they are not S, isStock() is true and getIsDiscount() is "Y". defaultCount
                // is re-read from the database and used only in the message.
                if (posItem.getItemType() == ItemType.G) {
                    double defaultCount = new POS_StockRead().getMinQty(posItem.getId());
                    if (stockNum < 0) {
                        T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(defaultCount) + "]，如有需要，请前往设置更改配置");
                        return;
                    }
                } else {
                    double defaultCount = new POS_StockRead().getQty(posItem.getId());
                    if (posItem.getItemType().compareTo(ItemType.S) != 0 && posItem.isStock()) {
                        if (null != posItem.getIsDiscount() && posItem.getIsDiscount().equals("Y")) {
                            if (stockNum < 0) {
                                T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(defaultCount) + "]，如有需要，请前往设置更改配置");
                                return;
                            }
                        }
                    }
                }
            }

            // A qty of -1, meaning no scale data, becomes 1 there.
            handlerDialog(posItem, qty);
        }
    }

    /**
     * Step that actually adds the item. A quantity of -1 becomes 1, and the same negative-stock
     * rule is checked against the stored stockNum. The item is then appended and its quantity
     * passed to the adapter badge, with a flag that is false only for a zero quantity.
     */
    private void handlerDialog(POS_Item posItem, double qty) {
        if (qty == -1) {
            qty = 1;
        }
        if ("0".equals(NeStockAllowSales.getParamValue())) {
            if (posItem.getItemType() == ItemType.G) {
                double defaultCount = new POS_StockRead().getMinQty(posItem.getId());
                if (stockNum < 0) {
                    T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(defaultCount) + "]，如有需要，请前往设置更改配置");
                    return;
                }
            } else {
                double defaultCount = new POS_StockRead().getQty(posItem.getId());
                if (posItem.getItemType().compareTo(ItemType.S) != 0 && posItem.isStock()) {
                    if (null != posItem.getIsDiscount() && posItem.getIsDiscount().equals("Y")) {
                        if (stockNum < 0) {
                            T.showLong("当前模式是负库存不允许销售，当前库存为[" + Decimal.getTwoDecimals(defaultCount) + "]，如有需要，请前往设置更改配置");
                            return;
                        }
                    }
                }
            }
        }

        items.add(posItem);
        mScanShopcarAdapter.setQBadgeNum(qty, qty != 0);
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For requestCode 0, resultCode 551 and action "ACTION_ITEM_ADD", the returned item and
        // its "data3" quantity skip the status and weight checks in addItem. They go straight to
        // handlerDialog, where a missing quantity (-1) becomes 1.
        if (requestCode == 0 && resultCode == 551) { // 处理添加商品的返回结果
            if ("ACTION_ITEM_ADD".equals(data.getAction())) {
                POS_Item this_Item = (POS_Item) data.getSerializableExtra("data");
                double amount = data.getDoubleExtra("data2", -1);
                double qty = data.getDoubleExtra("data3", -1);

                handlerDialog(this_Item, qty);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 用于扫码枪。之类的监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_TAB:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Loads the category's items off the main thread, then adds each one in onPostExecute, which
     * runs on the main thread where items and the adapter are changed.
     */
    private void setData(final String cateCode) {
        new AsyncTask<Void, Void, List<POS_Item>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<POS_Item> doInBackground(Void... voids) {
                return pos_itemRead.getCategoryByCateCode(cateCode, false);
            }

            @Override
            protected void onPostExecute(List<POS_Item> itemlist) {
                super.onPostExecute(itemlist);
                getPosItem(itemlist, "");
            }
        }.execute();
    }

    /**
     * Runs searchByCondition in the background, querying a second time when the first result is
     * null or empty, and hands the result to getPosItem.
     */
    private void searchMsg(final String searchMsg) {
        new AsyncTask<Void, Void, List<POS_Item>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected List<POS_Item> doInBackground(Void... voids) {
                List<POS_Item> itemlist = pos_itemRead.searchByCondition(searchMsg);
                if (itemlist == null || itemlist.size() == 0) {
                    itemlist = pos_itemRead.searchByCondition(searchMsg);
                }
                return itemlist;
            }

            @Override
            protected void onPostExecute(List<POS_Item> itemlist) {
                super.onPostExecute(itemlist);
                if (itemlist.size() > 0) {//本地数据库查询到
                    getPosItem(itemlist, searchMsg);
                } else {
                    getPosItem(itemlist, searchMsg);
                }
            }
        }.execute();
    }

    /**
     * Each item goes through addItem(String, POS_Item), so a stored item code shaped like a scale
     * barcode is parsed for price and quantity just like a scan. onScanQRCodeStatus then gives one
     * feedback for the whole list, and an empty list adds nothing and shows the not-found dialog.
     */
    public void getPosItem(List<POS_Item> posItem, String searchMsg){
        for (POS_Item item : posItem) {
            addItem(item.getItemCode(), item);
        }
        onScanQRCodeStatus(posItem);
    }
}
