/*
 * Lists fixed delivery status names, and a tap reports the matching status code. Selecting a row
 * does not close the dialog, so the callback decides. Cancel only closes it.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;

/**
 * 选择配送状态，回调状态码
 */
public class DistributionStatusDialog extends Dialog {

    //状态码及其名称（与外卖列表显示的一致）
    private static final String[] CODES = {"0", "10", "20", "30", "40", "100"};
    /**
     * NAMES is parallel to CODES by index. For example, tapping the third row reports "20", and
     * the two arrays must stay the same length.
     */
    private static final String[] NAMES = {"配送单发往配送", "配送单已确认(骑手接单)", "配送单发往配送(20)", "配送失败", "骑手已送达", "配送单已取消"};

    public DistributionStatusDialog(Context context, OnCallBack callBack) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        ((TextView) findViewById(R.id.tv_title)).setText("选择配送状态");
        ListView list = findViewById(R.id.lv_items);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, NAMES));
        // The list position is used directly as an index into CODES, because the adapter is built
        // from NAMES in the same order.
        list.setOnItemClickListener((p, v, position, id) -> callBack.onCallBack(this, CODES[position]));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialog, String status);
    }
}
