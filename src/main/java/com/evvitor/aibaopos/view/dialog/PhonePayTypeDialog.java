/*
 * Settles a delivery order paid in store. It shows the amount due, lists the sales payment
 * methods, remembers the tapped method and reports each tap. Confirm refuses to proceed until a
 * method is picked, then passes it to the callback, which must close the dialog. Cancel just
 * closes it.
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
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖到店付款结算：显示金额和收款方式，选中一种时回调 OnSelectPayTypeListener，
 * 确认时以选中的方式回调 OnCallBack。
 */
public class PhonePayTypeDialog extends Dialog {

    /**
     * This stays null until a row is tapped, and the confirm check depends on that.
     */
    private POS_Payment selected;

    public PhonePayTypeDialog(Context context, Double totalPrice, OnCallBack callBack, OnSelectPayTypeListener selectListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_phone_pay_type);
        ((TextView) findViewById(R.id.tv_amount)).setText("应收：" + Decimal.getTwoDecimals(totalPrice == null ? 0 : totalPrice));
        // Payment methods are read once at construction, and list positions index into this list.
        List<POS_Payment> payments = new POS_PaymentRead().getSalesPayment();
        List<String> names = new ArrayList<>();
        for (POS_Payment p : payments) names.add(p.getPayName());
        ListView list = findViewById(R.id.lv_items);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        list.setOnItemClickListener((parent, v, position, id) -> {
            // The tapped method is stored before the select listener runs, which also gets the
            // full list.
            selected = payments.get(position);
            selectListener.OnSelectPayTypeListener(this, selected, payments);
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // Without a selection, confirm only shows a toast.
            if (selected == null) T.showLong(getContext(), "请选择收款方式");
            else callBack.onCallBack(this, selected);
        });
    }

    public interface OnCallBack {
        void onCallBack(DialogInterface dialog, POS_Payment payment);
    }

    public interface OnSelectPayTypeListener {
        void OnSelectPayTypeListener(DialogInterface dialog, POS_Payment payment, List<POS_Payment> payments);
    }
}
