/*
 * Builds a list of items, each with its own quantity and price, from codes that arrive by typing,
 * a hardware scanner broadcast, a camera scan dialog, the launching intent or a result intent, and
 * returns that list to the caller. Every code goes through queryItem, which decodes scale barcodes
 * or looks the code up, then hands the item to updateUI. updateUI picks the list index held in
 * current, and the two text watchers write edits of the price and quantity fields into the maps
 * under that index. Pressing confirm on the on-screen keyboard returns the list and both maps with
 * RESULT_OK.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aibao.printer.util.DeviceUtil;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.iscan.ScannerInerface;
import com.evvitor.aibaopos.mvp.contract.ScanContract;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ScanDialogFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.WeightFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.KeyboardLayout;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.callback.ThreeDecimalTextWatcher;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.HashMap;

public class WholeActivity extends MyActivity {

    private EditText etItemCode;

    private ImageView btn_scan;
    private EditText mEt_price;
    private EditText mEt_num;
    private TextView mItemName;

    /**
     * Code passed in by the launching intent under "code"; queryItem resolves it once in initView.
     */
    private String code;

    /**
     * Only created on 50-series devices, where scans arrive as broadcasts; onResume and onPause
     * register and unregister the receiver.
     */
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;

    private KeyboardLayout keyboardLayout;

    /**
     * Set by updateUI; queryItem works on its own local variable of the same name.
     */
    private POS_Item currentItem;

    private POS_ItemRead pos_itemRead;
    private ItemBarcodeRead barcodeRead;
    private POS_StoreParamRead mParamRead;
    /**
     * Quantity per item, keyed by the item's index in items, filled by numWatcher; returned as
     * "data2".
     */
    public HashMap<Integer, Double> mQBadgeMap=new HashMap<>();
    /**
     * Price per item, keyed by the item's index in items, filled by priceWatcher; returned as
     * "data3".
     */
    public HashMap<Integer, Double> mSalesPriceMap=new HashMap<>();

    /**
     * Index in items of the item being edited; the watchers write into the maps under this key, so
     * it must be set before either field's text changes.
     */
    private int current;
    private ArrayList<POS_Item> items;
    private TextWatcher priceWatcher;
    private TextWatcher numWatcher;
    ScannerInerface scanner=new ScannerInerface(this);
    private SaleStatus saleStatus=SaleStatus.S;
    private WholePriceType wholePriceType;
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        btn_scan=findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        mItemName=findViewById(R.id.itemName);
        mEt_price = findViewById(R.id.et_price);
        mEt_num = findViewById(R.id.et_num);

        // Input on both fields comes from keyboardLayout instead of the system soft keyboard.
        KeyBoardUtils.hideSoftInputMethod(mEt_price);
        KeyBoardUtils.hideSoftInputMethod(mEt_num);
        keyboardLayout = findViewById(R.id.commonKeyBoard);
        //默认存在焦点
        keyboardLayout.setEditText(mEt_num);
        mEt_num.setSelected(true);
        mEt_price.addTextChangedListener(new ThreeDecimalTextWatcher());
        mEt_num.addTextChangedListener(new ThreeDecimalTextWatcher());
        keyboardLayout.setOnKeyListener(new KeyboardLayout.OnKeyListener() {
            @Override
            public void onConfirm(String text) {
                // Returns the whole list with its quantity and price maps; the map keys are
                // indexes into the "data" list, and the text argument is not used.
                Intent intent=new Intent();
                intent.putExtra("data",items);
                intent.putExtra("data2",mQBadgeMap);
                intent.putExtra("data3",mSalesPriceMap);
                setResult(RESULT_OK,intent);
                finish();
            }

        });
        mEt_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down, points the custom keyboard at the price field and selects its
                // text so the next key replaces it; returning true consumes the event.
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    keyboardLayout.setEditText(mEt_price);
                    mEt_num.setSelected(false);
                    mEt_price.setSelected(true);
                    mEt_price.selectAll();
                    return true;
                }
                return false;
            }
        });

        mEt_num.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    keyboardLayout.setEditText(mEt_num);
                    mEt_price.setSelected(false);
                    mEt_num.setSelected(true);
                    mEt_num.selectAll();
                    return true;
                }
                return false;
            }
        });

        priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves the stored price unchanged, so clearing the field keeps the
                // last value.
                if (!TextUtils.isEmpty(s)){
                    double pr = Double.parseDouble(s.toString());
                    mSalesPriceMap.put(WholeActivity.this.current, pr);
                }
            }
        };
         numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)){
                    double num = Double.parseDouble(s.toString());
                    // The quantity is stored after formatting through MyDecimal.getQty, so it
                    // matches what updateUI displays.
                    mQBadgeMap.put(WholeActivity.this.current, Double.valueOf(MyDecimal.getQty(num)));
                }
            }
        };

        mEt_price.addTextChangedListener(priceWatcher);
        mEt_num.addTextChangedListener(numWatcher);

        this.etItemCode = findViewById(R.id.etItemCode);
        // Outside the 50 series, codes are typed or come from a scanner acting as a keyboard, and
        // each Enter submits the field.
        if (!DeviceUtil.is50Series()) {
            this.etItemCode.setOnKeyListener(new View.OnKeyListener() {

                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER))) {
                        queryItem(WholeActivity.this.etItemCode.getText().toString().trim());
                        // The field is cleared for the next code, and focus is asked for again 60
                        // ms later.
                        WholeActivity.this.etItemCode.setText("");
                        mHandler.postDelayed(() -> WholeActivity.this.etItemCode.requestFocus(), 60);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // On 50-series devices the field is disabled, and codes come from the SCANRESULT
            // broadcast set up below.
            this.etItemCode.setEnabled(false);
        }
        if (DeviceUtil.is50Series()) {
            //原生扫码回调
            scanner.open();
            mFilter = new IntentFilter("android.intent.action.SCANRESULT");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    queryItem(intent.getStringExtra("value"));
                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the code field so keyboard-style scanner input lands there.
        this.etItemCode.requestFocus();
        if (DeviceUtil.is50Series()) {
            // Paired with the unregister in onPause, so the receiver is only active while the
            // screen is in the foreground.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DeviceUtil.is50Series()) {
            mReceiver = null;
            mFilter = null;
            scanner.close();
        }
    }

    @Override
    protected void initView() {
        pos_itemRead = new POS_ItemRead();
        barcodeRead = new ItemBarcodeRead();
        mParamRead  = new POS_StoreParamRead();
        items = new ArrayList<>();
        if (getIntent() != null) {
            code = getIntent().getStringExtra("code");
            // These values decide whether getPrice uses a wholesale or the retail price.
            saleStatus= (SaleStatus) getIntent().getSerializableExtra("saleStatus");
            wholePriceType= (WholePriceType) getIntent().getSerializableExtra("wholePriceType");
            queryItem(code);
        }
    }

    /**
     * 根据code 查找商品
     */
    private void queryItem(String code){
        if (TextUtils.isEmpty(code)) {
            return;
        }
        POS_Item currentItem=null;
        // -1 marks that no scale barcode was decoded; the weighed-item branch below tests allMoney
        // against it.
        double weight=-1;
        double allMoney=-1;
        // 为隶属电子秤条码
        if ((code.length() == 18 || code.length() == 13)
                && C.bs.LinkElecPrefixItem.equals(code.substring(0, 2))) {
            //FFBBBBBWWWWWNNNNNC
            //第1-2位F:是前缀码固定值；第3-7位B：商品编码；第8-12位W：商品重量或数量；
            //第13-17位N：商品金额；第18位C：校验码。
            POS_Item barcode = barcodeRead.code0(code.substring(2, 7));
            if (barcode != null) {
                // The store's place settings for the amount (pos1) and weight (pos2) used to turn
                // the digit groups into values.
                String pos1 = mParamRead.getLinkElecJEPlace();
                String pos2 = mParamRead.getLinkElecZLPlace();
                //根据小数位数将得到的数据转换为实际的重量或数量、金额
                if (code.length()==18) {
                    // Only weighed items also scale the digits by C.es.coefficient; for others the
                    // five digits are used as the quantity directly.
                    if (MeasureFlag.Z.compareTo(barcode.getMeasureFlag())==0 ){
                        weight = Double.parseDouble(MyDecimal.getQty(BigDecimalUtil.mul((BigDecimalUtil.div
                                ((Double.parseDouble(code.substring(7, 12))), Integer.parseInt(pos2))), C.es.coefficient)));
                    }else {
                        weight = Double.parseDouble(code.substring(7, 12));
                    }

                    allMoney = BigDecimalUtil.div((Double.parseDouble(code.substring(12, 17))), Integer.parseInt(pos1));
                }else {
                    // A 13-character code carries one five-digit value at characters 7 to 11.
                    // Under this bar rule the value is the weight and the amount is retail price
                    // times weight; otherwise it is the amount and the weight is amount divided by
                    // retail price.
                    if ("FFWWWWWNNNNNC".equalsIgnoreCase(mParamRead.getLinkElecBarRule())) {
                        //电子秤只有重量和金额，没有数量的概念，需根据收银机指定的小数位数折算成数量；
                        weight=Double.parseDouble(MyDecimal.getQty(BigDecimalUtil.div((Double.parseDouble(code.substring(7, 12))), Integer.parseInt(pos2))));
                        allMoney = BigDecimalUtil.mul(barcode.getRetailPrice(), weight);
                    } else {
                        allMoney = BigDecimalUtil.div((Double.parseDouble(code.substring(7, 12))), Integer.parseInt(pos1));
                        weight=BigDecimalUtil.div(allMoney, barcode.getRetailPrice());
                    }
                }
                currentItem=barcode;
            }
        }

        // Reached when the code is not a scale barcode or its item code found nothing.
        if (currentItem==null)	currentItem= pos_itemRead.item(code);

        if (currentItem != null) {
            if ("1".equals(currentItem.getStatus())) {
                T.showShort(getString(R.string.halt_sales));
                return;
            }
            if (currentItem.getMeasureFlag().compareTo(MeasureFlag.Z)==0){
                if (allMoney==-1) {
                    // isNoFastClick guards against opening the weight dialog twice from quick
                    // repeated scans.
                    if (OnMultiClickListener.isNoFastClick())
                        WeightFragment.newInstance(currentItem, null,saleStatus).show(getSupportFragmentManager(), null);
                }else {
                    updateUI(currentItem,weight);
                }
            }else {
                updateUI(currentItem,1);
            }
        } else {
            //未找到商品
            new CommonConfirmDialog(this, "没有找到该商品", "确定")
                    .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 更新UI
     */
    private void updateUI(POS_Item item,double num) {

        keyboardLayout.setEditText(mEt_num);
        mEt_price.setSelected(false);
        mEt_num.setSelected(true);
        mItemName.setText(item.getItemName());
        currentItem = item;
        boolean isHave=false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(item.getId())) {
                current = i;
                mEt_price.setText(Decimal.getTwoDecimals(mSalesPriceMap.get(i)));
                mEt_num.setText(MyDecimal.getQty(BigDecimalUtil.add(mQBadgeMap.get(i), num)));
                mEt_num.selectAll();
                isHave=true;
                break;
            }
        }
        if (!isHave){
            current = items.size();
            mEt_price.setText(Decimal.getTwoDecimals(getPrice(item)));
            mEt_num.setText(MyDecimal.getQty(num));
            mEt_num.selectAll();
            // Added after setText, so both maps already hold an entry for this index.
            items.add(item);
        }
    }

    /**
     * Wholesale status picks the price for wholePriceType, using wholesale price 1 for any other
     * or null type; every other status uses the retail price.
     */
    private double getPrice(POS_Item item) {
        if (SaleStatus.W.compareTo(saleStatus)==0){
            return wholePriceType==WholePriceType.批发价1?item.getWholePrice1():
                    wholePriceType==WholePriceType.批发价2?item.getWholePrice2():
                            wholePriceType==WholePriceType.批发价3?item.getWholePrice3():
                                    wholePriceType==WholePriceType.批发价4?item.getWholePrice4():
                                            wholePriceType==WholePriceType.批发价5?item.getWholePrice5():item.getWholePrice1();
        }else {
            return item.getRetailPrice();
        }
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() == R.id.btn_scan) {
            ScanDialogFragment df = new ScanDialogFragment();
            df.show(getSupportFragmentManager(), null);
            df.setDelegate(new ScanContract.Delegate() {
                // Per dialog, so only the first result a scan dialog reports is queried before it
                // is dismissed.
                boolean isScan;
                @Override
                public void onScanQRCodeSuccess(String result) {
                    if (!isScan){
                        isScan=true;
                        queryItem(result);
                        df.dismiss();
                    }

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 0 with result 551 and action ACTION_ITEM_ADD, passing the item and
        // its "data3" quantity to updateUI; every other result goes to the superclass.
        if (requestCode == 0 && resultCode == 551) {
            if ("ACTION_ITEM_ADD".equals(data.getAction()) ) {
                POS_Item item = (POS_Item) data.getSerializableExtra("data");
                data.getDoubleExtra("data2", -1);
                double qty = data.getDoubleExtra("data3", -1);
                updateUI(item,qty);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These keys are consumed so they neither move focus nor trigger the default handling of
        // the focused view.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_whole;
    }
}
