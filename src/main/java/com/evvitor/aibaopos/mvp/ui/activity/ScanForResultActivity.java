/*
 * Collects purchase items by scanning codes from one of three sources: the camera ScanFragment, a
 * hardware scanner that sends broadcasts on 50-series devices, or scanner keystrokes typed into
 * etItemCode. Every scan goes through onScanQRCodeSuccess. In forCode mode it hands the raw code
 * back to the caller and finishes. Otherwise it looks up the item and merges it into the items
 * list shown by the adapter. Category and text lookups from CallBack run in AsyncTasks and reach
 * the same list through getPosItem and onScanQRCodeStatus. The add button returns the whole list,
 * and the scan mode is stored through Sp and applied by refreshScanType.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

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
import com.evvitor.aibaopos.mvp.ui.adapter.PurchaseAddListAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.ScanFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.view.decoration.LinearItemDecoration;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.SingleItemEditDialog;
import com.evvitor.aibaopos.view.widget.SwipeItemLayout;
import com.evvitor.baselibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加进货商品
 * 支持手持枪扫描 手机激光摄像头扫描
 */
public class ScanForResultActivity extends MyActivity implements ScanContract.Delegate {


    /**
     * Camera scanning fragment. It is created lazily in refreshScanType the first time camera mode
     * (type 0) is shown, so it stays null while the activity has only been in laser mode; every
     * call on it here is guarded by mScanType == 0.
     */
    private ScanFragment mScanFragment;

    private Button btn_type;
    private Button btn_clear;
    private Button btn_add;
    /**
     * Scan mode read from Sp: 0 means camera, 1 means laser or hardware scanning.
     */
    private int mScanType;
    private String mItemCode;

    private EditText etItemCode;
    private RecyclerView mRightDetailList;


    private PurchaseAddListAdapter mScanShopcarAdapter;

    /**
     * Backing list shared with the adapter, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<POS_Item> items;

    /**
     * Built only on 50-series devices in initView, registered in onResume and unregistered in
     * onPause.
     */
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;

    private  POS_ItemRead pos_itemRead;
    private  ItemBarcodeRead barcodeRead;
    private POS_StoreParamRead mParamRead;
    private POS_StoreParam NeStockAllowSales;


    /**
     * Hardware scanner, opened in initView and closed in onDestroy, both only on 50-series
     * devices.
     */
    ScannerInerface scanner = new ScannerInerface(this);
    private POS_Stock posStock;
    /**
     * Taken from the "forCode" extra. When true, a scan ends the activity and returns the code
     * instead of adding an item.
     */
    boolean forCode = false;


    /**
     * 清空localtion存储
     */
    private void resetPositionValue() {
        lastPosition = 0;
        lastOffset = 0;
    }


    public interface CallBack {

        void searchIdCallBack(String mCode);

        void searchMsgCallBack(String msg);
    }

    private int lastPosition;
    private int lastOffset;

    /**
     * Public entry point for outside lookups. A category code goes to setData and free text goes
     * to searchMsg, and both first reset the saved scroll position.
     */
    public CallBack mCallBack = new CallBack() {
        @Override
        public void searchIdCallBack(String posCategory) {
            resetPositionValue();
            setData(posCategory);
        }

        @Override
        public void searchMsgCallBack(String msg) {
            resetPositionValue();
            searchMsg(msg);

        }
    };

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();

        btn_type = (Button) findViewById(R.id.btn_type);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_type.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        etItemCode = (EditText) findViewById(R.id.etItemCode);
        // Keyboard-wedge scanners type the code and then send Enter, so Enter marks the end of a
        // code. On 50-series devices the field is disabled because their codes arrive by broadcast
        // instead.
        if (!DeviceUtil.is50Series()) {
            etItemCode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                        onScanQRCodeSuccess(etItemCode.getText().toString().trim());
                        // The field is cleared so the next scan starts empty. Focus is requested
                        // again 60 ms later so the following keystrokes still land in the field.
                        etItemCode.setText("");
                        mHandler.postDelayed(() -> {
                            etItemCode.requestFocus();
                        }, 60);
                        return true;
                    }
                    return false;
                }
            });

        } else {
            etItemCode.setEnabled(false);
        }


        // Shangrui devices deliver the whole code without an Enter key, so the text watcher
        // submits as soon as text appears.
        if (DeviceUtil.isShangrui()) {
            etItemCode.addTextChangedListener(textWatcher);
        }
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
            // Clearing the field inside afterTextChanged fires the watcher again. This emptiness
            // check stops that second pass from submitting an empty code.
            if (!TextUtils.isEmpty(s)) {
                if (DeviceUtil.isShangrui()) {
                    mScanType = Sp.getScanType();
                    if (mScanType == 1) {
                        // The code is read before the field is cleared, because setText("") would
                        // otherwise leave nothing to submit.
                        String etCode = etItemCode.getText().toString().trim();
                        etItemCode.setText("");
                        onScanQRCodeSuccess(etCode);
                        mHandler.postDelayed(() -> {
                            etItemCode.requestFocus();
                        }, 60);

                    }
                }
            }
        }
    };

    @Override
    protected void initView() {

         pos_itemRead = new POS_ItemRead();
         barcodeRead = new ItemBarcodeRead();
         mParamRead = new POS_StoreParamRead();
         NeStockAllowSales = new POS_StoreParamRead().NeStockAllowSales();

        items = new ArrayList<>();
        // The adapter wraps the same items list, so edits made here show up after
        // notifyDataSetChanged.
        mScanShopcarAdapter = new PurchaseAddListAdapter(R.layout.item_purchase_add_list, items);
        mRightDetailList = (RecyclerView) findViewById(R.id.rightDetailList);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        mRightDetailList.setLayoutManager(layoutmanager);
        mRightDetailList.addItemDecoration(new LinearItemDecoration(1, Color.parseColor("#f6f6f6")));
        mRightDetailList.setAdapter(mScanShopcarAdapter);
        mRightDetailList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(BaseApplication.getContext()));

        refreshScanType();

        // On 50-series devices the scanner is opened and a receiver is built for
        // "android.intent.action.SCANRESULT". That broadcast carries the code in its "value"
        // extra. The receiver is registered in onResume.
        if (DeviceUtil.is50Series()) {
            scanner.open();
            mFilter = new IntentFilter("android.intent.action.SCANRESULT");
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onScanQRCodeSuccess(intent.getStringExtra("value"));
                }
            };
        }

        // The assignment both stores the flag and, in forCode mode, hides the item list and the
        // bottom layout, since no list is collected.
        if ((forCode = getIntent().getBooleanExtra("forCode",false))) {
             mRightDetailList.setVisibility(View.GONE);
             findViewById(R.id.layout).setVisibility(View.GONE);
        }

        mScanShopcarAdapter.setOnItemClickListener(new PurchaseAddListAdapter.OnItemClickListener() {
            @Override
            public void onClickInfo(POS_Item item) {
                SingleItemEditDialog dialog = new SingleItemEditDialog(ScanForResultActivity.this);
                dialog.show();
                dialog.setPosItem(item,null,0);
                dialog.setOnDialogListener(new SingleItemEditDialog.OnDialogListener() {
                    @Override
                    public void onSubmit(POS_Item item1) {
                        // The edited copy replaces only the first row whose id matches. If no row
                        // matches, the list is left unchanged.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getId().equals(item1.getId())) {
                                items.set(i,item1);
                                break;
                            }
                        }
                        mScanShopcarAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }

            @Override
            public void onClickDelete(POS_Item item) {
                // Removes only the first row with the same id, which is enough because
                // handlerDialog keeps at most one row per id.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId().equals(item.getId())) {
                        items.remove(i);
                        break;
                    }
                }
                mScanShopcarAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * In camera mode the first call creates the fragment with this activity as delegate and places
     * it in R.id.fragment; later calls restart spotting. Any other mode stops spotting and hides
     * the container. The button label names the mode a tap switches to.
     */
    private void refreshScanType() {
        mScanType = Sp.getScanType();
        if (mScanType == 0) {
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
        if (DeviceUtil.is50Series()) {
            mReceiver = null;
            mFilter = null;
            scanner.close();

        }
    }


    /**
     * Central scan handler. In forCode mode it returns the code under "data" with result code
     * 3000. Otherwise a found item vibrates in camera mode and the camera restarts 1500 ms later.
     * A missing item shows a dialog, and confirming it restarts the camera.
     */
    @Override
    public void onScanQRCodeSuccess(String qrcode) {
        if (forCode) {
            Intent it = new Intent();
            it.putExtra("data",qrcode);
            setResult(3000,it);
            finish();
        } else {
            POS_Item posItem = addItem(qrcode);
            if (posItem != null) {
                if (mScanType == 0) {
                    mScanFragment.vibrate();
                }
                // Dropping pending messages keeps only the newest restart. For example, two scans
                // 1 s apart restart the camera 1.5 s after the second scan, not 0.5 s after it.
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
                new CommonConfirmDialog(ScanForResultActivity.this, "没有找到该商品", "确定").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        if (mScanType == 0) {
                            mScanFragment.start();
                        }
                    }
                }).show();
            }

            // New rows are appended, so scrolling to the last index shows them. A repeated scan
            // changes a row already in place.
            if (mScanShopcarAdapter.getData().size() != 0) {
                int index = mScanShopcarAdapter.getData().size() - 1;
                mRightDetailList.smoothScrollToPosition(index);
            }
        }
    }

    /**
     * Gives feedback for a batch lookup. An empty list shows the not-found dialog. The camera
     * restarts through startSpot, and on Sunmi devices the restart is skipped.
     */
    public void onScanQRCodeStatus(List<POS_Item> posItem) {
        if (posItem.size() >0) {
            if (mScanType == 0) {
                mScanFragment.vibrate();
            }
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mItemCode = null;
                    if (!DeviceUtil.isSunmi()) {
                        if (mScanType == 0) {
                            mScanFragment.startSpot();
                        }
                    }
                }
            }, 1500);
        } else {
            new CommonConfirmDialog(ScanForResultActivity.this, "没有找到该商品", "确定").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    if (!DeviceUtil.isSunmi()) {
                        if (mScanType == 0) {
                            mScanFragment.startSpot();
                        }
                    }
                }
            }).show();
        }

        if (mScanShopcarAdapter.getData().size() != 0) {
            int index = mScanShopcarAdapter.getData().size() - 1;
            mRightDetailList.smoothScrollToPosition(index);
        }
    }

    @Override
    public void onMultiClick(View v) {
        // Clear empties the list. Add returns the list under "POS_ITEM_LIST" with RESULT_OK. The
        // type button swaps mode 0 and mode 1, stores the new mode and applies it; any other
        // stored value is left unchanged.
        if (v == btn_clear) {
            items.clear();
            mScanShopcarAdapter.notifyDataSetChanged();
        } else if (v == btn_add) {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putSerializable("POS_ITEM_LIST",items);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        } else if (v == btn_type) {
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
        // The field takes focus on every resume so that wedge-scanner input lands in it.
        etItemCode.requestFocus();
        if (DeviceUtil.is50Series()) {
            // Paired with unregisterReceiver in onPause, so broadcasts are handled only while the
            // activity is in the foreground.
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
     * An empty code returns null without a lookup. Otherwise the item is looked up by code and
     * merged if found. The item, or null when the lookup finds nothing, is returned so the caller
     * can choose between feedback and the not-found dialog.
     */
    protected POS_Item addItem(String qrcode) {
        if (TextUtils.isEmpty(qrcode)) {
            return null;
        }
        POS_Item posItem = pos_itemRead.code(qrcode);
        addItem(posItem);
        return posItem;
    }

    /**
     * Used for items that are already loaded. The code serves only as an emptiness guard, so an
     * item with an empty code is neither merged nor returned.
     */
    protected POS_Item addItem(String qrcode,POS_Item posItem) {
        if (TextUtils.isEmpty(qrcode)) {
            return null;
        }
        addItem(posItem);
        return posItem;
    }

    private void addItem(POS_Item posItem) {
        if (posItem == null) return;
        handlerDialog(posItem);
    }

    /**
     * 已在列表中的商品数量加一，否则按一件加入列表
     */
    private void handlerDialog(POS_Item posItem) {
        // Rows are matched by id. A match gets its number raised by one. A new item starts at
        // number 1, with Define1 set to its purchase price as text and Define2 set to its unit
        // name, so it needs a non-null unit. For example, scanning one item three times gives a
        // single row with number 3.
        boolean hasItem = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(posItem.getId())) {
                items.get(i).setNumber(items.get(i).getNumber() + 1);
                hasItem = true;
                break;
            }
        }
        if (!hasItem) {
            posItem.setNumber(1);
            posItem.setDefine1(posItem.getPurchasePrice() +"");
            posItem.setDefine2("" + posItem.getPOS_Unit().getUnitName());
            items.add(posItem);
        }
        mScanShopcarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of request 0 with result code 551 and action ACTION_ITEM_ADD. The
        // item in the "data" extra is merged just like a scanned one, which requires data to be
        // non-null.
        if (requestCode == 0 && resultCode == 551) {
            if ("ACTION_ITEM_ADD".equals(data.getAction())) {
                POS_Item item = (POS_Item) data.getSerializableExtra("data");
                handlerDialog(item);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Enter, Tab and the arrow keys at activity level so that scanner or keypad input
        // does not trigger default navigation.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_scan_for_result;
    }




    /**
     * Loads the items of a category on a worker thread, then merges them on the main thread
     * through getPosItem.
     */
    private void setData(String CateCode) {
        new AsyncTask<Void, Void, List<POS_Item>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<POS_Item> doInBackground(Void... voids) {
                return pos_itemRead.getCategoryByCateCode(CateCode,false);
            }

            @Override
            protected void onPostExecute(List<POS_Item> posItems) {
                super.onPostExecute(posItems);
                getPosItem(posItems,"");
            }
        }.execute();


    }

    private void searchMsg(String searchMsg) {
        new AsyncTask<Void, Void, List<POS_Item>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<POS_Item> doInBackground(Void... voids) {
                List<POS_Item> posItems = pos_itemRead.searchByCondition(searchMsg);
                if (posItems == null || posItems.size() == 0){
                    posItems =  pos_itemRead.searchByCondition(searchMsg);
                }
                return posItems;
            }

            @Override
            protected void onPostExecute(List<POS_Item> posItems) {
                super.onPostExecute(posItems);
                if (posItems.size() >0){
                    getPosItem(posItems,searchMsg);
                }else {
                  getPosItem(posItems,searchMsg);
                }

            }
        }.execute();


    }


    /**
     * Merges every item in the list, using each item's own code only as an emptiness guard, then
     * reports the result through onScanQRCodeStatus based on the list size.
     */
    public void getPosItem(List<POS_Item> list, String Code) {
        // 循环添加到集合
        for (POS_Item item : list) {
            addItem(item.getItemCode(),item);
        }
        onScanQRCodeStatus(list);
    }
}
