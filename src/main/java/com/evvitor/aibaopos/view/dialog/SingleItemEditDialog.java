/*
 * Edits one purchase line: quantity, free quantity and unit cost. The editable cost comes from the
 * given price index. Submit validates all three, writes them into the passed POS_Item, closes the
 * dialog and passes the same object to the listener. Cancel and back report onCancel.
 */
package com.evvitor.aibaopos.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.util.T;


/**
 * 编辑一行进货：数量、赠送数量、进货单价（Define1）。直接修改传入的商品，确定后关闭并回调。
 * 进货价只在"自定义价格"（usePriceIndex 为 0）时可改。
 */
public class SingleItemEditDialog extends Dialog {

    private final EditText etNumber, etGiveQty, etPrice;
    /**
     * This is the caller's object and not a copy, so submit changes it directly.
     */
    private POS_Item item;
    private OnDialogListener listener;

    public SingleItemEditDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_item_edit);
        etNumber = findViewById(R.id.et_number);
        etGiveQty = findViewById(R.id.et_give_qty);
        etPrice = findViewById(R.id.et_price);
        findViewById(R.id.btn_ok).setOnClickListener(v -> submit());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> cancel());
        setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
    }

    /**
     * Call this before showing, because submit writes into item. A null vendor leaves the vendor
     * line blank.
     */
    public void setPosItem(POS_Item item, POS_Vendor vendor, int usePriceIndex) {
        this.item = item;
        ((TextView) findViewById(R.id.tv_title)).setText(item.getItemName());
        ((TextView) findViewById(R.id.tv_vendor)).setText(vendor == null ? "" : "供应商：" + vendor.getVendorName());
        etNumber.setText(StringUtils.subZeroAndDot(item.getNumber()));
        etGiveQty.setText(StringUtils.subZeroAndDot(item.getGiveQty()));
        etPrice.setText(item.getDefine1());
        // When the price field is disabled it is still read and checked on submit, so Define1 must
        // hold an unsigned number for submit to succeed.
        etPrice.setEnabled(usePriceIndex == 0);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    private void submit() {
        Double number = parse(etNumber), giveQty = parse(etGiveQty), price = parse(etPrice);
        // The quantity must be above zero, so "0" is rejected. A free quantity of "0" and a price
        // of "0" are both accepted.
        if (number == null || number <= 0) {
            T.showLong(getContext(), "请输入正确的进货数量");
        } else if (giveQty == null || giveQty < 0) {
            T.showLong(getContext(), "请输入正确的赠送数量");
        } else if (price == null || price < 0) {
            T.showLong(getContext(), "请输入正确的进货价");
        } else {
            item.setNumber(number);
            item.setGiveQty(giveQty);
            // The cost is stored back as text after going through subZeroAndDot.
            item.setDefine1(StringUtils.subZeroAndDot(price));
            dismiss();
            // The listener receives the same instance that was just changed.
            if (listener != null) listener.onSubmit(item);
        }
    }

    /**
     * Returns null for an empty field or any signed value, since the pattern has no minus sign.
     * Accepted forms such as "3." and ".5" go through Double.valueOf.
     */
    private static Double parse(EditText et) {
        String s = et.getText().toString().trim();
        return s.matches("\\d+\\.?\\d*|\\.\\d+") ? Double.valueOf(s) : null;
    }

    public interface OnDialogListener {
        void onSubmit(POS_Item item);

        void onCancel();
    }
}
