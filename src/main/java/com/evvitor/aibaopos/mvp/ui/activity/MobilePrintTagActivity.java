/*
 * Lets the user pick goods, a label template and print options, then prints one set of labels per
 * chosen item on a background task. Settings such as template position, correction offsets,
 * VIP-price printing, auto-connect and the last Bluetooth device are read from preferences in
 * bindViews and written back as soon as a control changes. The selected template position drives
 * both the preview and visible option rows (setPrintTagMode) and the print branch (submitPrint).
 * Templates 7 and 8 print through a Bluetooth connection opened by connectBT, and print only after
 * that connection has reported success.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.bean.CheckItemBean;
import com.evvitor.aibaopos.mvp.ui.adapter.PurchaseAddListAdapter;
import com.evvitor.aibaopos.mvp.ui.widget.badgeview.QBadgeView;
import com.evvitor.aibaopos.printer.hanprinter.HanPrintTagPrinter;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.enums.TagType;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.dialog.BottomListCheckDialog;
import com.evvitor.aibaopos.view.dialog.ModifyNumberDialog;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import cpcl.PrinterHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods come back from SelectPosItemActivity (request 2002) and a Bluetooth device from
 * BluetoothDeviceSelectActivity (request 2003), both handled in onActivityResult. The cart panel
 * is a collapsible list over selectPosItemList; totalCart refreshes its count, badge and adapter
 * after every change.
 */
public class MobilePrintTagActivity extends MyActivity {
    /*已选中的商品列表*/
    private List<POS_Item> selectPosItemList = new ArrayList<>();
    /*已选中的商品列表adapter*/
    private PurchaseAddListAdapter addListAdapter;
    /*模版选择列表*/
    private List<CheckItemBean> modeCheckBeans = new ArrayList<>();
    /**
     * Device-type choices; exactly one entry has isCheck set, the one whose title equals the
     * stored printDeviceType (Bluetooth by default).
     */
    private List<CheckItemBean> deviceCheckBeans = new ArrayList<>();
    private BottomListCheckDialog printTagModeCheckDialog;
    private BottomListCheckDialog printDeviceTypeCheckDialog;
    private BottomListCheckDialog printDeviceSelectDialog;
    /*标签模版预览*/
    private LinearLayout tagModePreviewContent;
    private ImageView printTagPreview, printTagPreviewTag, deviceConnectStatus;
    private Switch tagDeviceSwitch;
    private EditText printRemark;
    private EditText printTimes;
    private Switch autoConnectHanDevice;

    /**
     * Badge on the cart icon; it shows the summed item quantities, not the number of entries.
     */
    private QBadgeView mQBadgeView;
    private TextView cartGoodsTotal;
    private TextView printTagMode;
    private TextView printDeviceType, printDeviceSelect;
    private TextView printSubmit;
    private LinearLayout printDeviceSelectContent;

    /**
     * One shared click handler, attached to the template preview so that tapping it opens the
     * printer parameter screen.
     */
    private HanPrinterParamsSettingListener settingListener = new HanPrinterParamsSettingListener();

    private ImageView showSelectCart;
    private RecyclerView selectCartList;
    private LinearLayout selectCartContent;

    /**
     * Tracks whether selectCartContent is visible, so the cart button, close button, delete
     * handler and back key can toggle or collapse it consistently.
     */
    private boolean cartIsShow = false;

    /**
     * Set only on the UI thread, from connectBT's result. Cases 7 and 8 of submitPrint print only
     * while it is true.
     */
    private boolean deviceIsConnected = false;

    /**
     * String form of the index into modeCheckBeans (not a TagType ordinal), kept in step by
     * setPrintTagMode and parsed again by submitPrint on each print.
     */
    private String printTagModePosition = "0";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_mobile_print_tag;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.setSupportActionBar();
        printDeviceSelectContent = findViewById(R.id.print_device_select_content);
        tagModePreviewContent = findViewById(R.id.print_tag_mode_preview_content);
        printRemark = findViewById(R.id.tag_print_remark);

        autoConnectHanDevice = findViewById(R.id.print_device_auto_connect);
        // The auto-connect listener is attached only at the end of bindViews, so this initial
        // setChecked does not write the preference back.
        autoConnectHanDevice.setChecked(SPUtils.getBooleanTag("autoConnectHanDevice",false));

        cartGoodsTotal = findViewById(R.id.cart_goods_total);
        printTagMode = findViewById(R.id.print_tag_mode);
        printSubmit = findViewById(R.id.select_submit);

        // This value is read again, with a "0" default, before it is used below.
        printTagModePosition= SPUtils.getStringTag("printTagMode");
        RadioGroup horizontalGroup = (RadioGroup)findViewById(R.id.correct_value_horizontal);
        horizontalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a stored index 0..3; any id other than the 5, 10 and
                // 15 buttons, including the 0 button, stores 0.
                int result = 0;
                switch (checkedId){
                    case R.id.correct_value_horizontal_5:  result = 1;
                    break;
                    case R.id.correct_value_horizontal_10:  result = 2;
                    break;
                    case R.id.correct_value_horizontal_15:  result = 3;
                    break;
                }
                SPUtils.setStringTag( "correctValueHorizontal", ""+result);
            }
        });

        // A missing preference or any value outside "0".."3" selects the 0 button. The listener is
        // already attached, so check() may fire it and rewrite the same index.
        String correctValueHorizontal =  SPUtils.getStringTag( "correctValueHorizontal");
        if(correctValueHorizontal == null){
        horizontalGroup.check(R.id.correct_value_horizontal_0);
        }else {
            switch (correctValueHorizontal){
                case "0":  horizontalGroup.check(R.id.correct_value_horizontal_0);
                break;
                case "1":  horizontalGroup.check(R.id.correct_value_horizontal_5);
                break;
                case "2":  horizontalGroup.check(R.id.correct_value_horizontal_10);
                break;
                case "3":  horizontalGroup.check(R.id.correct_value_horizontal_15);
                break;
                default:
                    horizontalGroup.check(R.id.correct_value_horizontal_0);
                break;
            }
        }

        RadioGroup verticalGroup = (RadioGroup)findViewById(R.id.correct_value_vertical);
        verticalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same scheme as the horizontal group: the 10, 20 and 30 buttons store 1, 2 and 3,
                // and anything else stores 0.
                int result = 0;
                switch (checkedId){
                    case R.id.correct_value_vertical_10:  result = 1;
                    break;
                    case R.id.correct_value_vertical_20:  result = 2;
                    break;
                    case R.id.correct_value_vertical_30:  result = 3;
                    break;
                }
                SPUtils.setStringTag( "correctValueVertical", ""+result);
            }
        });

        // A missing or unknown stored value falls back to the 0 button.
        String correctValueVertical =  SPUtils.getStringTag( "correctValueVertical");
        if(correctValueVertical == null){
            verticalGroup.check(R.id.correct_value_vertical_0);
        }else {
            switch (correctValueVertical){
                case "0":  verticalGroup.check(R.id.correct_value_vertical_0);
                    break;
                case "1":  verticalGroup.check(R.id.correct_value_vertical_10);
                    break;
                case "2":  verticalGroup.check(R.id.correct_value_vertical_20);
                    break;
                case "3":  verticalGroup.check(R.id.correct_value_vertical_30);
                    break;
                default:
                    verticalGroup.check(R.id.correct_value_vertical_0);
                    break;
            }
        }

        printDeviceType = findViewById(R.id.print_device_type);
        printTagPreview = findViewById(R.id.print_tag_mode_preview);
        printTagPreviewTag = findViewById(R.id.print_tag_mode_preview_tag);
        printDeviceSelect = findViewById(R.id.print_device_select);
        if( (printTagModePosition = SPUtils.getStringTag("printTagMode")) == null){
            printTagModePosition = "0";
        }
        // The stored position must be a valid index into modeCheckBeans, because it is used with
        // get() just below.
        int modeSelectPosition = Integer.parseInt(printTagModePosition);
        // Counts only the entries actually added, so list indices 0..3 match TagType ordinals
        // 0..3, and list index i from 4 on holds TagType ordinal i+2.
        int listPosition = 0;
        // 索引为4、5的模板不加入选择列表
        for (int i = 0; i < TagType.values().length; i++) {
            if( i != 4 && i != 5){
                // The entry whose list index equals the saved position is marked checked, so the
                // dialog opens on the current template.
                modeCheckBeans.add(new CheckItemBean(TagType.values()[i].getDesc(), listPosition == modeSelectPosition));
                listPosition ++;
            }
        }
        printTagMode.setText(modeCheckBeans.get(modeSelectPosition).title);
        // Applies preview and visibility for the saved template before any auto-connect, so the
        // device rows are already shown for positions 7 and 8.
        setPrintTagMode(modeSelectPosition);//初始化
        final String BTDeviceAddress = SPUtils.getStringTag("BTDeviceAddress");
        //自动连接已选的蓝牙打印机
        if((modeSelectPosition == 7 || modeSelectPosition == 8) && BTDeviceAddress != null && SPUtils.getBooleanTag("autoConnectHanDevice",false)){
           connectBT(BTDeviceAddress);
        }

        deviceCheckBeans.add(new CheckItemBean("蓝牙", true));
        deviceCheckBeans.add(new CheckItemBean("网口（IP）", false));
        String deviceType = SPUtils.getStringTag("printDeviceType");
        if(deviceType == null){
            deviceType = "蓝牙";
        }
        // Marks only the entry whose title matches the stored type, so an unknown stored string
        // leaves every entry unchecked while still being shown as the label text.
        for (int i = 0; i < deviceCheckBeans.size(); i++) {
            deviceCheckBeans.get(i).isCheck = deviceType.equals(deviceCheckBeans.get(i).title);
        }
        printDeviceType.setText(deviceType);

        showSelectCart = findViewById(R.id.show_select_cart);
        selectCartContent = findViewById(R.id.select_goods_cart);


        mQBadgeView = new QBadgeView(this);
        // The badge starts at 0 and is updated only by totalCart.
        mQBadgeView.bindTarget(showSelectCart)
                .setBadgeNumber(0).setGravityOffset(5,5,true);
        mQBadgeView.setBadgeNumber(0);

        selectCartList = findViewById(R.id.select_goods_cart_list);
        // A one-column grid with vertical orientation lays the cart out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        selectCartList.setLayoutManager(layoutManager);
        addListAdapter = new PurchaseAddListAdapter(R.layout.item_print_tag_list, selectPosItemList);
        selectCartList.setAdapter(addListAdapter);
        addListAdapter.setOnItemChildViewClickListener(new PurchaseAddListAdapter.OnItemChildViewClickListener() {
            @Override
            public void onClickNumber(POS_Item item) {
                // Opens with the item's current quantity; the confirm callback below decides
                // whether to update or remove it.
                ModifyNumberDialog modifyNumberDialog = new ModifyNumberDialog(MobilePrintTagActivity.this,item.getNumber(),"确定","取消");
                modifyNumberDialog.setClickLisener(new ModifyNumberDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog, double modifyNumber) {
                        // A confirmed quantity of 0 removes the item. Any other value is written
                        // to the first list entry with the same id, and later entries sharing that
                        // id stay unchanged.
                        if(modifyNumber != 0){
                            for (int j = 0; j < selectPosItemList.size(); j++) {
                                if (selectPosItemList.get(j).getId().equals(item.getId())) {
                                    selectPosItemList.get(j).setNumber(modifyNumber);
                                    break;
                                }
                            }
                        }else {
                            selectPosItemList.remove(item);
                        }
                        // Badge, count text and adapter are refreshed before the dialog closes,
                        // for both update and removal.
                        totalCart(); dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onClickDelete(POS_Item item) {
                // Removing the last item also collapses the cart panel, so an empty panel is never
                // left open.
                selectPosItemList.remove(item);
                totalCart();
                if (selectPosItemList.size() == 0) {
                    if (cartIsShow) {
                        selectCartContent.setVisibility(View.GONE);
                    }
                    cartIsShow = false;
                }
            }
        });

        RadioGroup radioGroup = findViewById(R.id.rg_print_customer);
        // The saved flag is applied before the listener below is attached, so this initial check
        // does not rewrite the preference.
        if (Sp.get_print_vipprice() == 1) {
            radioGroup.check(R.id.rb_print_vipprice);
        } else {
            radioGroup.check(R.id.rb_print_no);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Only the VIP-price button stores 1; any other checked id stores 0.
            int printVipPrice = 0;
            switch (checkedId) {
                case R.id.rb_print_vipprice:
                    printVipPrice = 1;
                    break;
                default:
                    printVipPrice = 0;
                    break;
            }
            Sp.set_print_vipprice(printVipPrice);
        });
        deviceConnectStatus = findViewById(R.id.device_connect_status);
        String deviceName = SPUtils.getStringTag("BTDeviceName");
        // Shows the last saved device name, or a prompt to set up a device when none has been
        // stored yet.
        if(deviceName != null){
            printDeviceSelect.setText(deviceName);
        }else {
            printDeviceSelect.setText("请设置并连接打印设备");
        }

        tagDeviceSwitch =  findViewById(R.id.use_han_tag_device_switch);
        tagDeviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // Turning the switch off is refused and undone at once; the setChecked(true) call
                // fires this listener again with true, which does nothing.
                if(!isChecked){
                    T.showShort("暂不支持关闭！");
                    tagDeviceSwitch.setChecked(true);
                }
            }
        });
        printTimes = findViewById(R.id.tag_print_times);
        autoConnectHanDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Persisted immediately; bindViews reads it at the next start to decide on
                // auto-connecting.
                SPUtils.setBooleanTag("autoConnectHanDevice",b);
            }
        });
    }

    /**
     * Recomputes both counters from selectPosItemList and refreshes the adapter; call it after
     * every change to the list.
     */
    private void totalCart() {
        /*统计数量*/
        double addListSelectTotalNumber = 0;
        for (int i = 0; i < selectPosItemList.size(); i++) {
            // Quantities are doubles, and the badge truncates their sum. For example, items with
            // 1.5 and 2 give a badge of 3, while the text reports 2 entries.
            addListSelectTotalNumber = addListSelectTotalNumber + selectPosItemList.get(i).getNumber();
        }
        // The text shows the number of entries, not the sum of quantities.
        cartGoodsTotal.setText("选择了" + selectPosItemList.size() + "件");

        mQBadgeView.setBadgeNumber((int) addListSelectTotalNumber);

        addListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        /* 选择商品 */
        cartGoodsTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current selection so the picker can start from it; the result under
                // request 2002 replaces the whole list.
                Intent intent = new Intent(MobilePrintTagActivity.this, SelectPosItemActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_LIST, (Serializable) selectPosItemList);
                // Flag read by SelectPosItemActivity; its effect is defined there.
                bundle.putBoolean("isNoNumSelect", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2002);
            }
        });

        printSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing needs at least one item and a copy count that is neither empty nor the
                // literal "0"; each failed check shows a toast and stops.
                if (selectPosItemList.size() == 0) {
                    T.showShort("请先选择需要打印的商品");
                    return;
                }

                if(printTimes.getText().toString().length() == 0 || printTimes.getText().toString().equals("0")){
                    T.showShort("打印份数不能为空或者为0");
                    return;
                }

                submitPrint();
            }
        });


        /* 选择标签模版 */
        printTagMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on first use and reused afterwards; it is refilled with
                // modeCheckBeans on every open.
                if (null == printTagModeCheckDialog) {
                    printTagModeCheckDialog = new BottomListCheckDialog(MobilePrintTagActivity.this);
                }

                printTagModeCheckDialog.show();
                printTagModeCheckDialog.setDialogTitle("请选择标签模版");
                printTagModeCheckDialog.initData(modeCheckBeans);
                printTagModeCheckDialog.setOnDialogListener(new BottomListCheckDialog.OnDialogListener() {
                    @Override
                    public void onSubmit(int mSelectedPosition, CheckItemBean item) {
                        printTagMode.setText(modeCheckBeans.get(mSelectedPosition).title);
                        SPUtils.setStringTag( "printTagMode", ""+mSelectedPosition);
                        setPrintTagMode(mSelectedPosition);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        /* 选择打印类型 */
        printDeviceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device type cannot be changed here; the label stays on the value set in
                // bindViews.
                T.showShort("暂不支持设备类型切换");
            }
        });

        /* 选择打印的设备*/
        printDeviceSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen device comes back under request 2003 with result code 3, and
                // onActivityResult then saves it and connects.
                Intent newActivity = new Intent(MobilePrintTagActivity.this,BluetoothDeviceSelectActivity.class);
                startActivityForResult(newActivity,2003);
            }
        });

        showSelectCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the cart panel and refreshes the adapter when it opens, so the panel
                // shows the latest list contents.
                if (cartIsShow) {
                    selectCartContent.setVisibility(View.GONE);
                } else {
                    selectCartContent.setVisibility(View.VISIBLE);
                    addListAdapter.notifyDataSetChanged();
                }
                cartIsShow = !cartIsShow;
            }
        });
        /*设置印花机参数*/
        tagModePreviewContent.setOnClickListener(settingListener);
        findViewById(R.id.close_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the cart only when it is open, keeping cartIsShow in step with its
                // visibility.
                if (cartIsShow) {
                    selectCartContent.setVisibility(View.GONE);
                    cartIsShow = false;
                }
            }
        });

    }
    /**
     * Runs the print off the UI thread with a progress dialog around it. The copy count is parsed
     * here, on the UI thread, before the task starts.
     */
    private void submitPrint(){
        final int times = Integer.parseInt(printTimes.getText().toString());
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground; onPostExecute dismisses the dialog
                // whatever the result.
                showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // This stays -1 unless a branch assigns it. Any position without a case here
                // reports failure, and so do modes 7 and 8 without a connection. In the
                // per-item loops only the last item's return value is kept.
                int printResult = -1;
                // The switch uses the list index stored in printTagModePosition. Cases 0..6 call
                // one PrintUtils label method per item and pass the copy count into each call.
                switch (Integer.parseInt(printTagModePosition)){
                    case 0:
                        for (POS_Item posItemBean : selectPosItemList) {
                            printResult = PrintUtils.tag普通3_2(times, posItemBean, null);
                        }
                    break;
                    case 1:
                        for (POS_Item posItemBean : selectPosItemList) {
                            // Templates 1 and 3 share one routine and differ only in the first
                            // argument (40 or 50); the remark text is passed to each item's label.
                            printResult = PrintUtils.tag普通4_3(40,times, posItemBean,printRemark.getText().toString(), null);
                        }
                    break;
                    case 2:
                        for (POS_Item posItemBean : selectPosItemList) {
                            printResult = PrintUtils.tag普通4_3_2( times, posItemBean, null);
                        }
                    break;
                    case 3:
                        for (POS_Item posItemBean : selectPosItemList) {
                            printResult = PrintUtils.tag普通4_3(50,times, posItemBean,printRemark.getText().toString(), null);
                        }
                    break;
                    case 4:
                        for (POS_Item posItemBean : selectPosItemList) {
                            // Positions 4 and 5 share another routine in the same way, with 40 or
                            // 50 as the first argument, and also pass the remark text.
                            printResult = PrintUtils.tag鲜食4_3(40,times, posItemBean,printRemark.getText().toString(), null);
                        }
                    break;
                    case 5:
                        for (POS_Item posItemBean : selectPosItemList) {
                            printResult = PrintUtils.tag鲜食4_3(50,times, posItemBean,printRemark.getText().toString(), null);
                        }
                    break;
                    case 6:
                        for (POS_Item posItemBean : selectPosItemList) {
                            printResult = PrintUtils.tag标价签75_40(times,posItemBean,null);
                        }
                    break;
                    case 7:
                    case 8:
                        // Uses the flag set by connectBT's UI-thread callback. The whole list is
                        // printed once per copy, for example 3 copies of 2 items give 3 list
                        // prints. Success is reported without checking what the printer returns.
                        if(deviceIsConnected){
                            for (int i = 0; i < times; i++) {
                                HanPrintTagPrinter.printDefaultTagList(selectPosItemList);
                            }
                            printResult = 1;
                        }
                    break;
                }
                if (printResult < 0) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A false result shows a single failure toast; success shows nothing, and the
                // progress dialog is dismissed in both cases.
                if (!result) {
                    T.showLong("打印失败，请检查有没有插好标签打印机");
                }
                dismissProgressDialog();
            }

        }.execute();
    }

    /**
     * Saves the position as the current template, then sets the preview image and shows or hides
     * the option rows for it. A position outside 0..8 changes only the stored position.
     */
    private void setPrintTagMode(int position){
        printTagModePosition = ""+position;
        switch (position){
            // Positions 0 and 2 share the 30x20 preview and hide every optional row, including the
            // remark.
            case 0:
            case 2:
                printTagPreview.setImageResource(R.mipmap.tag30x20);
                findViewById(R.id.tag_print_remark_content).setVisibility(View.GONE);
                printDeviceSelectContent.setVisibility(View.GONE);//硬件选择区域
                printTagPreviewTag.setVisibility(View.GONE);//打印机图标
                tagModePreviewContent.setClickable(false);
                findViewById(R.id.correct_value_content_horizontal).setVisibility(View.GONE);
                findViewById(R.id.correct_value_content_vertical).setVisibility(View.GONE);
                findViewById(R.id.price_size_content).setVisibility(View.GONE);
                findViewById(R.id.ll_customer).setVisibility(View.GONE);
                findViewById(R.id.print_device_auto_connect_content).setVisibility(View.GONE);//自动连接蓝牙打印机
                break;
            case 1:
                // Positions 1, 3, 4 and 5 differ only in their preview image; each shows the
                // remark row and hides device, correction, price-size and customer rows.
                printTagPreview.setImageResource(R.mipmap.tag40x30);
                findViewById(R.id.tag_print_remark_content).setVisibility(View.VISIBLE);
                printDeviceSelectContent.setVisibility(View.GONE);
                printTagPreviewTag.setVisibility(View.GONE);
                tagModePreviewContent.setClickable(false);
                findViewById(R.id.correct_value_content_horizontal).setVisibility(View.GONE);
                findViewById(R.id.correct_value_content_vertical).setVisibility(View.GONE);
                findViewById(R.id.price_size_content).setVisibility(View.GONE);
                findViewById(R.id.ll_customer).setVisibility(View.GONE);
                findViewById(R.id.print_device_auto_connect_content).setVisibility(View.GONE);
                break;
            case 3:
                printTagPreview.setImageResource(R.mipmap.tag50x30);
                findViewById(R.id.tag_print_remark_content).setVisibility(View.VISIBLE);
                printDeviceSelectContent.setVisibility(View.GONE);
                printTagPreviewTag.setVisibility(View.GONE);
                tagModePreviewContent.setClickable(false);
                findViewById(R.id.correct_value_content_horizontal).setVisibility(View.GONE);
                findViewById(R.id.correct_value_content_vertical).setVisibility(View.GONE);
                findViewById(R.id.price_size_content).setVisibility(View.GONE);
                findViewById(R.id.ll_customer).setVisibility(View.GONE);
                findViewById(R.id.print_device_auto_connect_content).setVisibility(View.GONE);
                break;
            case 4:
                printTagPreview.setImageResource(R.mipmap.tag_fresh40x30);
                findViewById(R.id.tag_print_remark_content).setVisibility(View.VISIBLE);
                printDeviceSelectContent.setVisibility(View.GONE);
                printTagPreviewTag.setVisibility(View.GONE);
                tagModePreviewContent.setClickable(false);
                findViewById(R.id.correct_value_content_horizontal).setVisibility(View.GONE);
                findViewById(R.id.correct_value_content_vertical).setVisibility(View.GONE);
                findViewById(R.id.price_size_content).setVisibility(View.GONE);
                findViewById(R.id.ll_customer).setVisibility(View.GONE);
                findViewById(R.id.print_device_auto_connect_content).setVisibility(View.GONE);
                break;
            case 5:
                printTagPreview.setImageResource(R.mipmap.tag_fresh50x30);
                findViewById(R.id.tag_print_remark_content).setVisibility(View.VISIBLE);
                printDeviceSelectContent.setVisibility(View.GONE);
                printTagPreviewTag.setVisibility(View.GONE);
                tagModePreviewContent.setClickable(false);
                findViewById(R.id.correct_value_content_horizontal).setVisibility(View.GONE);
                findViewById(R.id.correct_value_content_vertical).setVisibility(View.GONE);
                findViewById(R.id.price_size_content).setVisibility(View.GONE);
                findViewById(R.id.ll_customer).setVisibility(View.GONE);
                findViewById(R.id.print_device_auto_connect_content).setVisibility(View.GONE);
                break;
            case 6:
                // Only position 6 shows the horizontal and vertical correction rows, the
                // price-size row and the customer (VIP price) row.
                printTagPreview.setImageResource(R.mipmap.tag75x40);
                findViewById(R.id.tag_print_remark_content).setVisibility(View.GONE);
                printDeviceSelectContent.setVisibility(View.GONE);
                printTagPreviewTag.setVisibility(View.GONE);
                tagModePreviewContent.setClickable(false);
                findViewById(R.id.correct_value_content_horizontal).setVisibility(View.VISIBLE);
                findViewById(R.id.correct_value_content_vertical).setVisibility(View.VISIBLE);
                findViewById(R.id.price_size_content).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_customer).setVisibility(View.VISIBLE);
                findViewById(R.id.print_device_auto_connect_content).setVisibility(View.GONE);
                break;
            case 7:
                // Positions 7 and 8 differ only in their preview image; both show device
                // selection, the printer icon and the auto-connect row, and make the preview
                // clickable.
                printTagPreview.setImageResource(R.mipmap.tag_han_75_40);
                findViewById(R.id.tag_print_remark_content).setVisibility(View.GONE);
                printDeviceSelectContent.setVisibility(View.VISIBLE);
                printTagPreviewTag.setVisibility(View.VISIBLE);
                // Making the preview clickable enables the parameter-screen listener attached in
                // initView.
                tagModePreviewContent.setClickable(true);
                findViewById(R.id.correct_value_content_horizontal).setVisibility(View.GONE);
                findViewById(R.id.correct_value_content_vertical).setVisibility(View.GONE);
                findViewById(R.id.price_size_content).setVisibility(View.GONE);
                findViewById(R.id.ll_customer).setVisibility(View.GONE);
                findViewById(R.id.print_device_auto_connect_content).setVisibility(View.VISIBLE);
                break;
            case 8:
                printTagPreview.setImageResource(R.mipmap.tag_han_75_40_2);
                findViewById(R.id.tag_print_remark_content).setVisibility(View.GONE);
                printDeviceSelectContent.setVisibility(View.VISIBLE);
                printTagPreviewTag.setVisibility(View.VISIBLE);
                tagModePreviewContent.setClickable(true);
                findViewById(R.id.correct_value_content_horizontal).setVisibility(View.GONE);
                findViewById(R.id.correct_value_content_vertical).setVisibility(View.GONE);
                findViewById(R.id.price_size_content).setVisibility(View.GONE);
                findViewById(R.id.ll_customer).setVisibility(View.GONE);
                findViewById(R.id.print_device_auto_connect_content).setVisibility(View.VISIBLE);//自动连接蓝牙打印机
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list replaces the selection; clearing first keeps earlier picks from being
        // counted twice.
        if (requestCode == 2002 && resultCode == MobilePurchaseActivity.RESULT_FOR_CODE_SELECT_GOODS) {
            selectPosItemList.clear();
            // This local variable shadows the field, which is why the next line names the field
            // through this.
            List<POS_Item> selectPosItemList = (List<POS_Item>) data.getSerializableExtra(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_LIST);
            this.selectPosItemList.addAll(selectPosItemList);
            totalCart();
        }else if(requestCode == 2003 && resultCode == 3){
             String deviceName = data.getStringExtra("BTName");
             String deviceAddress = data.getStringExtra("BTAddress");
             printDeviceSelect.setText(deviceName);
             SPUtils.setStringTag("BTDeviceName",deviceName);
             SPUtils.setStringTag("BTDeviceAddress",deviceAddress);
             connectBT(deviceAddress);
        }
    }

    /**
     * Opens a Bluetooth printer connection on a new thread and reports the outcome through
     * deviceIsConnected and the status icon. An empty or null address returns before any dialog is
     * shown.
     */
    private void connectBT(final String selectedBDAddress){
        if(TextUtils.isEmpty(selectedBDAddress)){ return; }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("设备连接中...");
        progressDialog.show();
        new Thread(){
            @Override
            public void run() {
                super.run();
                try{
                    // Any existing connection is closed first. The new port is opened only when
                    // that close reports true; otherwise no connection is attempted and
                    // deviceIsConnected keeps its previous value.
                    boolean portClosed = PrinterHelper.portClose();//先关闭一次已有连接
                    if(portClosed) {
                        // Uses the application context so the connection call holds no reference
                        // to this activity.
                        final int result = PrinterHelper.portOpenBT(MobilePrintTagActivity.this.getApplicationContext(), selectedBDAddress);
                        // UI changes and deviceIsConnected are applied on the UI thread, where
                        // submitPrint's task also reads the flag before printing.
                        MobilePrintTagActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result of 0 is treated as connected; any other value is shown
                                // in the toast and clears the flag.
                                if (result == 0) {
                                    T.showShort("蓝牙设备连接成功");
                                    deviceConnectStatus.setImageResource(R.mipmap.check_icon_checked32);
                                    deviceIsConnected = true;
                                } else {
                                    T.showShort("蓝牙设备连接失败：" + result);
                                    deviceConnectStatus.setImageResource(R.mipmap.check_icon_unchecked32);
                                    deviceIsConnected = false;
                                }
                            }
                        });
                    }else{
                        T.showShort("蓝牙设备更新失败");
                    }
                    // The progress dialog is dismissed on every path, including when a connection
                    // call throws.
                    progressDialog.dismiss();
                }catch (Exception e){
                    progressDialog.dismiss();
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back first collapses an open cart and consumes the key; only with the cart closed
            // does it reach the default handling.
            case KeyEvent.KEYCODE_BACK:
                if (cartIsShow) {
                    selectCartContent.setVisibility(View.GONE);
                    cartIsShow = false;
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*设备设置信息*/
    private class HanPrinterParamsSettingListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent newIntent = new Intent(MobilePrintTagActivity.this,HanPrinterParamsSettingActivity.class);
            startActivityForResult(newIntent,3003);
        }
    }
}
