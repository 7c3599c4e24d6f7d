/*
 * Builds one checkbox per DescribeBean, all checked at first. On print, it turns the checked
 * fields of the first item into label printer commands and sends them through GpPrinter. Each
 * field value comes from calling the getter named in the bean on that item, and cancel just closes
 * the dialog.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aibao.printer.printer.GpPrinter;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.bean.DescribeBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义标签模版：勾选要打印的商品字段（取自 @Describe，并登记到字段映射表），用第一个商品打印一张测试标签。
 */
public class CustomTagTemplateDialog extends Dialog {

    private final List<DescribeBean> describeBeans;
    /**
     * Holds the boxes in the same order as describeBeans, so index i in one list matches index i
     * in the other.
     */
    private final List<CheckBox> checks = new ArrayList<>();

    public CustomTagTemplateDialog(Context context, List<DescribeBean> describeBeans) {
        super(context);
        this.describeBeans = describeBeans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_tag_template);
        setTitle("自定义标签模版");
        // Called each time the dialog is created, before the boxes are built.
        MyApp.getContext().addPosItemField2Reflex();
        LinearLayout fields = findViewById(R.id.template_fields);
        for (DescribeBean bean : describeBeans) {
            CheckBox box = new CheckBox(getContext());
            box.setText(bean.getDescribe());
            box.setChecked(true);
            fields.addView(box);
            checks.add(box);
        }
        findViewById(R.id.template_print).setOnClickListener(v -> print());
        findViewById(R.id.template_cancel).setOnClickListener(v -> dismiss());
    }

    private void print() {
        // Page 1 with a page size of 1 gives at most the first item, which is used as sample data.
        List<POS_Item> items = new POS_ItemRead().getPOSItemPage(1, 1, false);
        if (items.isEmpty()) {
            T.showShort("没有可打印的商品");
            return;
        }
        POS_Item item = items.get(0);
        // The label is sized 40 by 30 mm and cleared first; each field then goes one row lower.
        StringBuilder sb = new StringBuilder("SIZE 40 mm,30 mm\nCLS\n");
        int y = 10;
        for (int i = 0; i < describeBeans.size(); i++) {
            if (!checks.get(i).isChecked()) {
                continue;
            }
            DescribeBean bean = describeBeans.get(i);
            String value;
            try {
                // A getter that is missing or throws skips that field and leaves y unchanged.
                value = String.valueOf(POS_Item.class.getMethod(bean.getGetMethod()).invoke(item));
            } catch (Exception e) {
                continue;
            }
            if (bean.isBarCode()) {
                sb.append("BARCODE 10,").append(y).append(",\"128\",40,1,0,2,2,\"").append(value).append("\"\n");
                y += 60;
            } else {
                sb.append("TEXT 10,").append(y).append(",\"TSS24.BF2\",0,1,1,\"")
                        .append(bean.getDescribe()).append(":").append(value).append("\"\n");
                y += 30;
            }
        }
        sb.append("PRINT 1,1");
        // A negative result from printLabel counts as failure; otherwise the item's name is shown
        // as printed.
        if (GpPrinter.getInstance(getContext()).printLabel(sb.toString()) < 0) {
            T.showShort("打印失败，请检查有没有插好标签打印机");
        } else {
            ((TextView) findViewById(R.id.template_result)).setText("已打印：" + item.getItemName());
        }
    }
}
