/*
 * Builds the flex cash settings screen. Its controls load their starting state from storage and
 * write each user change straight back, so nothing needs saving when the screen is left. The
 * payment drop-down and the switches use SPUtils keys. The IC card drop-down reads and writes a
 * store parameter through POS_StoreParamRead and POS_StoreParamWrite. The fixed cash amount is
 * trimmed to two decimals and saved on every edit, and it is shown only while its switch is on.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class FlexCashSettingFragment extends Fragment {
    private XCDropDownListView flexCashPaymentDownList;
    private Switch closeFlexCashDialog;
    private EditText fixedCashValue;
    private LinearLayout fixedCashInputContent;
    private Switch openFixedCash;
    private Switch openExitVerify;
    private Switch cannotInputCustomerCode;
    private Switch autoStartFlexCash;
    private Switch canChangePayment;
    private Switch autoPayAfterCustomer;
    private View rootView;
    private XCDropDownListView icCardReadPositionDownList;
    /**
     * Number of digits kept after the decimal point in the fixed cash input.
     */
    private int afterDot = 2;

    public FlexCashSettingFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // All setup happens in initView. The views are looked up, filled and wired each time the
        // view is created.
        rootView = inflater.inflate(R.layout.fragment_flex_cash_setting, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        flexCashPaymentDownList = (XCDropDownListView) rootView.findViewById(R.id.downlist_pay_type_flex_cash);
        POS_PaymentRead paymentRead = new POS_PaymentRead();

       // When no sales payments are read, a placeholder with code NONE is added so the drop-down
       // has one item. Picking it stores NONE as the default code.
       final List<POS_Payment> salesPayments = paymentRead.getSalesPayment();
        final List<String> salesPaymentNames = new ArrayList<>();
        if (salesPayments.size()==0){
            POS_Payment payment = new POS_Payment();
            payment.setPayCode("NONE");
            payment.setPayName("无可用支付方式");
            salesPayments.add(payment);
        }
        String last_payType;
        // The saved default is a pay code. The loop collects display names and keeps the last
        // payment whose code matches, so when several payments share a code, the last one wins.
        last_payType = SPUtils.getStringTag("FlexCashPaymentDefaultNew");
        POS_Payment payDefault = null;
        for (int i = 0; i < salesPayments.size(); i++) {
            salesPaymentNames.add(salesPayments.get(i).getPayName());
            if (last_payType!=null&&last_payType.equals(salesPayments.get(i).getPayCode())){
                payDefault = salesPayments.get(i);
            }
        }


        // The index is found by name rather than by list position, so with duplicate names the
        // first payment with that name is selected. With no saved or matching code, item 0 is
        // shown.
        int index = 0;

        if (payDefault!=null){
            for (int j = 0; j < salesPaymentNames.size(); j++) {
                if (payDefault.getPayName().equals(salesPaymentNames.get(j))){
                    index = j;
                    break;
                }
            }
        }

        flexCashPaymentDownList.setItemsData(salesPaymentNames);
        flexCashPaymentDownList.selectItem(index);//设默认现金支付方式
        flexCashPaymentDownList.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Maps the clicked name back to a code by scanning the payments in order.
                // Duplicate names resolve to the first match, so the stored code is always that of
                // the first payment with the clicked name.
                String payName = salesPaymentNames.get(position);
                for (int j = 0; j < salesPayments.size(); j++) {
                    if (salesPayments.get(j).getPayName().equals(payName)){
                        SPUtils.setStringTag("FlexCashPaymentDefaultNew",salesPayments.get(j).getPayCode());
                        break;
                    }
                }
            }
        });

        icCardReadPositionDownList = (XCDropDownListView) rootView.findViewById(R.id.nfc_ic_position);
        List<String> icCardReadPositionNames = new ArrayList<>();

        // The position in this list is the value stored for the parameter: 0, 1 or 2, in the order
        // added here.
        icCardReadPositionNames.add("关闭");
        icCardReadPositionNames.add("读IC卡序列号");
        icCardReadPositionNames.add("读IC卡卡面号");

        icCardReadPositionDownList.setItemsData(icCardReadPositionNames);
        POS_StoreParamRead posStoreParamRead = new POS_StoreParamRead();
        POS_StoreParam param = posStoreParamRead.getBaseICReadType();

        // A missing parameter selects item 0. Otherwise the stored value is parsed as an int, so a
        // value that is not numeric throws NumberFormatException here.
        if (param==null){
            icCardReadPositionDownList.selectItem(0);
        }else{
            icCardReadPositionDownList.selectItem(Integer.parseInt(param.getParamValue()));
        }

        icCardReadPositionDownList.setOnItemClickListener(new XCDropDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Saves the position as a string, to match the parseInt read above. For example,
                // choosing the third item stores "2".
                new POS_StoreParamWrite().updateBaseICReadType(position+"");
            }
        });

        closeFlexCashDialog = (Switch) rootView.findViewById(R.id.Switch_CloseDialog_FlexCash);
        // Defaults to true when the key has never been written.
        boolean closeFlexCash = SPUtils.getBooleanTag("CloseFlexCashDialog",true);
        closeFlexCashDialog.setChecked(closeFlexCash);
        closeFlexCashDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("CloseFlexCashDialog", b);
            }
        });

        fixedCashValue = (EditText) rootView.findViewById(R.id.fixed_cash_value);
        // Opens a numeric keyboard that allows a decimal point. No signed flag is set.
        fixedCashValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        fixedCashValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // Keeps at most afterDot digits after the first dot by deleting the one character
                // just past them. For "12.345", posDot is 2 and there are 3 decimals, so delete(5,
                // 6) removes the '5', giving "12.34". The delete calls this watcher again, and
                // each call removes one more digit until two remain. A leading dot (posDot 0) is
                // not trimmed.
                int posDot = temp.indexOf(".");
                if (posDot>0){
                    if (temp.length()-posDot-1>afterDot){
                        s.delete(posDot+1+afterDot, posDot+2+afterDot);
                    }
                }

                // Saved on every edit, including the setText calls made when the fixed cash switch
                // turns on, because the watcher is added before them.
                SPUtils.setStringTag("FixedCashValue",s.toString());

            }
        });

        fixedCashInputContent = (LinearLayout) rootView.findViewById(R.id.fixed_cash_input_content);
        openFixedCash = (Switch) rootView.findViewById(R.id.open_fixed_cash);
        boolean fixedCash = SPUtils.getBooleanTag("openFixedCash",false);
        openFixedCash.setChecked(fixedCash);
        // The input is shown and filled only while the switch is on. An empty or missing saved
        // value shows "0", which the watcher then saves.
        if (fixedCash) {
            fixedCashInputContent.setVisibility(View.VISIBLE);
            String value = SPUtils.getStringTag("FixedCashValue");
            if (value!=null&&!value.equals("")){
                fixedCashValue.setText(value);
            }else{
                value = "0";
                fixedCashValue.setText(value);
            }
        } else {
            fixedCashInputContent.setVisibility(View.GONE);
        }
        openFixedCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When the switch turns on, "0" is written if no value was saved, before the text
                // is set, so the stored value and the field agree.
                SPUtils.setBooleanTag("openFixedCash", b);
                if (b) {
                    fixedCashInputContent.setVisibility(View.VISIBLE);
                    String value = SPUtils.getStringTag("FixedCashValue");
                    if (value==null||value.equals("")){
                        value = "0";
                    }
                    SPUtils.setStringTag("FixedCashValue",value);
                    fixedCashValue.setText(value);
                } else {
                    fixedCashInputContent.setVisibility(View.GONE);
                }
            }
        });

        // The remaining switches follow one pattern: read a boolean key with a default, show it,
        // and write the new state under the same key on every toggle. Defaults are false, except
        // autoPayAfterCustomer and recoveryDefaultPayment, which start true.
        openExitVerify = (Switch) rootView.findViewById(R.id.openExitVerify);
        boolean openExitVerifyBoolean = SPUtils.getBooleanTag("openExitVerify",false);
        openExitVerify.setChecked(openExitVerifyBoolean);
        openExitVerify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("openExitVerify", b);
            }
        });

        cannotInputCustomerCode = (Switch) rootView.findViewById(R.id.cannotInputCustomerCode);
        boolean cannotInputCustomerCodeBoolean = SPUtils.getBooleanTag("cannotInputCustomerCode",false);
        cannotInputCustomerCode.setChecked(cannotInputCustomerCodeBoolean);
        cannotInputCustomerCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("cannotInputCustomerCode",b);
            }
        });

        autoStartFlexCash = (Switch) rootView.findViewById(R.id.autoStartFlexCash);
        boolean autoStartFlexCashBoolean = SPUtils.getBooleanTag("autoStartFlexCash",false);
        autoStartFlexCash.setChecked(autoStartFlexCashBoolean);
        autoStartFlexCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("autoStartFlexCash", b);
            }
        });

        canChangePayment = (Switch) rootView.findViewById(R.id.canChangePayment);
        boolean canChangePaymentBoolean = SPUtils.getBooleanTag("canChangePayment",false);
        canChangePayment.setChecked(canChangePaymentBoolean);
        canChangePayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("canChangePayment",b);
            }
        });

        autoPayAfterCustomer = (Switch) rootView.findViewById(R.id.autoPayAfterCustomer);
        // This switch defaults to true when the key is missing.
        boolean autoPayAfterCustomerBoolean = SPUtils.getBooleanTag("autoPayAfterCustomer",true);
        autoPayAfterCustomer.setChecked(autoPayAfterCustomerBoolean);
        autoPayAfterCustomer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("autoPayAfterCustomer",b);
            }
        });

        // Kept as a local because nothing else in the class reads it after setup.
        Switch overDefaultPayment = (Switch) rootView.findViewById(R.id.overDefaultPayment);
        boolean overDefaultPaymentBoolean = SPUtils.getBooleanTag("overDefaultPayment",false);
        overDefaultPayment.setChecked(overDefaultPaymentBoolean);
        overDefaultPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("overDefaultPayment",b);
            }
        });

        Switch recoveryDefaultPayment = (Switch) rootView.findViewById(R.id.recoveryDefaultPayment);
        // This switch also defaults to true. The key string used for reading must match the one
        // written below, or the setting would not persist.
        boolean recoveryDefaultPaymentBoolean = SPUtils.getBooleanTag("recoveryDefaultPayment",true);
        recoveryDefaultPayment.setChecked(recoveryDefaultPaymentBoolean);
        recoveryDefaultPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("recoveryDefaultPayment",b);
            }
        });
    }



}
