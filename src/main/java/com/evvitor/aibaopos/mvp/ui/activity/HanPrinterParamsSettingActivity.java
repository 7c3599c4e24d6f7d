/*
 * Lets the user edit, load and save print settings for eight label fields, plus the label width
 * and height. bindViews reads each field's settings as a JSON string from SPUtils under its own
 * "PrinterParam-" key, turns it into a HanPrinterParam, and falls back to a fixed default when
 * nothing is stored. It then hands the result to a HanPrinterParamSettingView. The submit button
 * in initView reads each view's current param back and writes it as JSON under the same key, so
 * the next load gets the edited values. Width and height do not wait for submit: each is stored on
 * every non-empty edit.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.widget.HanPrinterParamSettingView;
import com.evvitor.aibaopos.printer.hanprinter.HanPrinterParam;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;

import static cpcl.PrinterHelper.BARCODE;
import static cpcl.PrinterHelper.TEXT;

/**
 * The eight views are filled in bindViews, and the submit handler in initView reads them back, so
 * that handler relies on bindViews having already run.
 */
public class HanPrinterParamsSettingActivity extends MyActivity {


    /**
     * One settings view per printed field; each view's param is stored under the key that matches
     * its name, such as "PrinterParam-VipPrice" for paramVipPrice.
     */
    private HanPrinterParamSettingView paramNameView,paramSelfCode,paramItemCode,paramVipPrice,paramRetailPrice,paramPlaceOrigin,paramSpecification,paramUnit;
    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.setSupportActionBar();
        paramNameView = findViewById(R.id.paramName);
        // If no stored object comes back from parsing, json is null and the branch below uses the
        // built-in default instead.
        JSONObject json = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-Name"));
        // fastjson maps the stored JSON properties onto a new HanPrinterParam, the same shape that
        // the submit handler serialises.
        HanPrinterParam temp = json != null ? JSONObject.toJavaObject(json, HanPrinterParam.class) : null;
        if (temp != null) {
            paramNameView.setPrinterParam(temp);
        } else {
            // The default used on first run, or whenever nothing for this key has been saved yet.
            paramNameView.setPrinterParam(new HanPrinterParam(TEXT, 50, 60, 8, 1));
        }
        // Logs the param the view actually holds after setup, whether it was loaded or is the
        // default.
        Log.e("PrinterParam", "Name:" + JSONObject.toJSONString(paramNameView.getPrinterParam()));

        paramSelfCode = findViewById(R.id.paramSelfCode);
        json = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-SelfCode"));
        temp = json != null ? JSONObject.toJavaObject(json, HanPrinterParam.class) : null;
        if (temp != null) {
            paramSelfCode.setPrinterParam(temp);
        } else {
            paramSelfCode.setPrinterParam(new HanPrinterParam(TEXT, 50, 130, 8, 1));
        }
        Log.e("PrinterParam", "SelfCode:" + JSONObject.toJSONString(paramSelfCode.getPrinterParam()));

        paramItemCode = findViewById(R.id.paramItemCode);
        json = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-ItemCode"));
        temp = json != null ? JSONObject.toJavaObject(json, HanPrinterParam.class) : null;
        if (temp != null) {
            // The item code always prints as BARCODE: even a stored value with another type is
            // switched back here, unlike the other seven fields, which keep their stored type.
            temp.setPrintType(BARCODE);
            paramItemCode.setPrinterParam(temp);
        } else {
            paramItemCode.setPrinterParam(new HanPrinterParam(BARCODE, 50, 200, 8, 1));
        }
        Log.e("PrinterParam", "ItemCode:" + JSONObject.toJSONString(paramItemCode.getPrinterParam()));

        paramVipPrice = findViewById(R.id.paramVipPrice);
        json = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-VipPrice"));
        temp = json != null ? JSONObject.toJavaObject(json, HanPrinterParam.class) : null;
        if (temp != null) {
            paramVipPrice.setPrinterParam(temp);
        } else {
            paramVipPrice.setPrinterParam(new HanPrinterParam(TEXT, 320, 100, 8, 2));
        }
        Log.e("PrinterParam", "VipPrice:" + JSONObject.toJSONString(paramVipPrice.getPrinterParam()));

        paramRetailPrice = findViewById(R.id.paramRetailPrice);
        json = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-RetailPrice"));
        temp = json != null ? JSONObject.toJavaObject(json, HanPrinterParam.class) : null;
        if (temp != null) {
            paramRetailPrice.setPrinterParam(temp);
        } else {
            paramRetailPrice.setPrinterParam(new HanPrinterParam(TEXT, 320, 220, 8, 1));
        }
        Log.e("PrinterParam", "RetailPrice:" + JSONObject.toJSONString(paramRetailPrice.getPrinterParam()));

        paramPlaceOrigin = findViewById(R.id.paramPlaceOrigin);
        json = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-PlaceOrigin"));
        temp = json != null ? JSONObject.toJavaObject(json, HanPrinterParam.class) : null;
        if (temp != null) {
            paramPlaceOrigin.setPrinterParam(temp);
        } else {
            // This field, Specification and Unit use the six-argument constructor with a trailing
            // false; the other defaults use the five-argument form.
            paramPlaceOrigin.setPrinterParam(new HanPrinterParam(TEXT, 50, 170, 8, 1,false));
        }
        Log.e("PrinterParam", "PlaceOrigin:" + JSONObject.toJSONString(paramPlaceOrigin.getPrinterParam()));

        paramSpecification = findViewById(R.id.paramSpecification);
        json = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-Specification"));
        temp = json != null ? JSONObject.toJavaObject(json, HanPrinterParam.class) : null;
        if (temp != null) {
            paramSpecification.setPrinterParam(temp);
        } else {
            paramSpecification.setPrinterParam(new HanPrinterParam(TEXT, 180, 100, 8, 1,false));
        }
        Log.e("PrinterParam", "Specification:" + JSONObject.toJSONString(paramSpecification.getPrinterParam()));

        paramUnit = findViewById(R.id.paramUnit);
        json = JSONObject.parseObject(SPUtils.getStringTag("PrinterParam-Unit"));
        temp = json != null ? JSONObject.toJavaObject(json, HanPrinterParam.class) : null;
        if (temp != null) {
            paramUnit.setPrinterParam(temp);
        } else {
            paramUnit.setPrinterParam(new HanPrinterParam(TEXT, 180, 130, 8, 1,false));
        }
        Log.e("PrinterParam", "Unit:" + JSONObject.toJSONString(paramUnit.getPrinterParam()));
    }
    @Override
    protected void initView() {
        // Saving happens only here; leaving the screen any other way keeps the eight field params
        // as they were last stored.
        findViewById(R.id.settingSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs each param before it is written, so the saved JSON can be matched against
                // what the views held.
                Log.e("PrinterParam", "ItemName：" + JSONObject.toJSONString(paramNameView.getPrinterParam()));
                Log.e("PrinterParam", "SelfCode：" + JSONObject.toJSONString(paramSelfCode.getPrinterParam()));
                Log.e("PrinterParam", "ItemCode：" + JSONObject.toJSONString(paramItemCode.getPrinterParam()));
                Log.e("PrinterParam", "VipPrice：" + JSONObject.toJSONString(paramVipPrice.getPrinterParam()));
                Log.e("PrinterParam", "RetailPrice：" + JSONObject.toJSONString(paramRetailPrice.getPrinterParam()));
                Log.e("PrinterParam", "PlaceOrigin：" + JSONObject.toJSONString(paramPlaceOrigin.getPrinterParam()));
                Log.e("PrinterParam", "Specification：" + JSONObject.toJSONString(paramSpecification.getPrinterParam()));
                Log.e("PrinterParam", "Unit：" + JSONObject.toJSONString(paramUnit.getPrinterParam()));
                //save to sp
                SPUtils.setStringTag("PrinterParam-Name",JSONObject.toJSONString(paramNameView.getPrinterParam()));
                // Each key mirrors the one read in bindViews; renaming a key on only one side
                // would make that field fall back to its default on the next open.
                SPUtils.setStringTag("PrinterParam-SelfCode",JSONObject.toJSONString(paramSelfCode.getPrinterParam()));
                SPUtils.setStringTag("PrinterParam-ItemCode",JSONObject.toJSONString(paramItemCode.getPrinterParam()));
                SPUtils.setStringTag("PrinterParam-VipPrice",JSONObject.toJSONString(paramVipPrice.getPrinterParam()));
                SPUtils.setStringTag("PrinterParam-RetailPrice",JSONObject.toJSONString(paramRetailPrice.getPrinterParam()));
                SPUtils.setStringTag("PrinterParam-PlaceOrigin",JSONObject.toJSONString(paramPlaceOrigin.getPrinterParam()));
                SPUtils.setStringTag("PrinterParam-Specification",JSONObject.toJSONString(paramSpecification.getPrinterParam()));
                SPUtils.setStringTag("PrinterParam-Unit",JSONObject.toJSONString(paramUnit.getPrinterParam()));
                T.showShort("保存成功");
                // Closes the screen once all eight values are written; reopening it reloads them
                // from storage.
                finish();
            }
        });
        // Unlike the eight field params, these two fields are set up here rather than in
        // bindViews.
        tagWidth = findViewById(R.id.han_printer_param_tag_width);
        String sTagWidth = SPUtils.getStringTag("HanPrinterTagWidth");
        String sTagHeight = SPUtils.getStringTag("HanPrinterTagHeight");
        // A missing or empty stored width shows "400"; for example, a stored "" displays 400.
        // Height falls back to "300" in the same way.
        tagWidth.setText(sTagWidth==null||sTagWidth.equals("")?"400":sTagWidth);
        tagHeight = findViewById(R.id.han_printer_param_tag_height);
        tagHeight.setText(sTagHeight==null||sTagHeight.equals("")?"300":sTagHeight);

        // The watchers are attached after setText, so filling in the initial or default text does
        // not write it back to storage.
        tagHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is never stored, so clearing the field keeps the last non-empty
                // value. For example, deleting "300" one digit at a time stores "30", then "3",
                // and then stops, leaving "3" saved.
                if (s.toString().length() > 0) {
                    SPUtils.setStringTag("HanPrinterTagHeight",s.toString());
                }
            }
        });
        tagWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as height: each non-empty edit of the width overwrites
                // "HanPrinterTagWidth" at once.
                if (s.toString().length() > 0) {
                    SPUtils.setStringTag("HanPrinterTagWidth",s.toString());
                }
            }
        });
    }
    @Override
    protected int getLayoutRes() {
        // Layout that must contain every view id looked up in bindViews and initView.
        return R.layout.activity_han_printer_params_setting;
    }
    /**
     * Declared after the methods, but assigned in initView before the watchers use them.
     */
    private EditText tagWidth;
    private EditText tagHeight;

}
