/*
 * Settings screen for the scale-barcode parameters. initView loads the stored values through
 * POS_StoreParamRead and wires three drop-downs so that each pick is written straight to the store
 * parameter table. The prefix text field is saved only when the save button's check passes. It is
 * then copied into C.bs, so the new prefix takes effect without logging in again; login is the
 * other place where it is copied from the table.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.T;

import java.util.Arrays;
import java.util.List;

/**
 * 条码秤设置: the scale barcode the cash screens decode: its two-digit prefix, the 13-digit rule
 * (amount or weight in digits 7 to 11) and the divisors of the amount and weight digits. A pick
 * is saved at once, the prefix with the save button.
 */
public class BarcodeActivity extends MyActivity {
    /**
     * Index-aligned with the labels shown in the rule drop-down; the value stored is the pattern
     * string itself, not the label.
     */
    private static final List<String> RULES = Arrays.asList("FFWWWWWEEEEEC", "FFWWWWWNNNNNC");
    private static final List<String> PLACES = Arrays.asList("1", "10", "100", "1000");
    private EditText mPrefix;
    private XCDropDownListView mRule, mJEPlace, mZLPlace;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_barcode;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mPrefix = findViewById(R.id.et_prefix);
        mRule = findViewById(R.id.dd_rule);
        mJEPlace = findViewById(R.id.dd_je_place);
        mZLPlace = findViewById(R.id.dd_zl_place);
    }

    @Override
    protected void initView() {
        POS_StoreParamRead read = new POS_StoreParamRead();
        // The prefix shown comes from C.bs, not from the read object.
        mPrefix.setText(C.bs.LinkElecPrefixItem);
        mRule.setItemsData(Arrays.asList("金额码 FFWWWWWEEEEEC", "重量码 FFWWWWWNNNNNC"));
        bind(mRule, RULES, read.getLinkElecBarRule(), "LinkElecBarRule");
        mJEPlace.setItemsData(PLACES);
        bind(mJEPlace, PLACES, read.getLinkElecJEPlace(), "LinkElecJEPlace");
        mZLPlace.setItemsData(PLACES);
        bind(mZLPlace, PLACES, read.getLinkElecZLPlace(), "LinkElecZLPlace");
        setViewClick(findViewById(R.id.btn_save));
    }

    /** Shows the stored value (the first entry when it is none of them) and saves each pick. */
    private void bind(XCDropDownListView view, List<String> values, String value, String paramCode) {
        // indexOf returns -1 for an unknown or null stored value, and Math.max turns that into 0.
        // Example: a stored "100" selects index 2, while a stored "7" selects index 0.
        view.selectItem(Math.max(0, values.indexOf(value)));
        // The write runs on every pick, without a separate save, and stores the entry from values
        // rather than the displayed label.
        view.setOnItemClickListener(position -> new POS_StoreParamWrite().update(paramCode, values.get(position)));
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() != R.id.btn_save) {
            super.onMultiClick(v);
            return;
        }
        String prefix = mPrefix.getText().toString().trim();
        // Exactly two digits are required: "02" passes, while "2" or "002" is rejected and nothing
        // is saved.
        if (!prefix.matches("\\d{2}")) {
            T.showShort("条码前缀须为两位数字");
            return;
        }
        new POS_StoreParamWrite().update("LinkElecPrefixItem", prefix);
        // Updates the in-memory copy as well as the table, so code reading C.bs sees the new
        // prefix at once.
        C.bs.LinkElecPrefixItem = prefix;
        T.showShort(R.string.save_success);
    }
}
