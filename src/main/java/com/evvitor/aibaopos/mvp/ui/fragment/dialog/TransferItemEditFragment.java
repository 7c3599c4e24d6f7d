/*
 * Dialog for editing one transfer line item: bindViews reads the TransferItemBean that newInstance
 * stored in the arguments and fills the name, price, quantity, transfer price, amount and remark
 * views, and initView then wires listeners onto those views. One shared TextWatcher on the
 * quantity and price fields rejects input with more decimals than afterDot, then recomputes the
 * amount preview from both fields. Focus listeners keep editTarget pointing at the focused field,
 * and the watcher does nothing while it is null. On submit the parsed values are written back to
 * the bean, the dialog closes, and the registered listener receives the bean.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.bean.TransferItemBean;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.utils.bean.ToFixed;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

public class TransferItemEditFragment extends MyDialogFragment {
    private OnDialogSubmitListener submitListener;
    private TransferItemBean itemBean;
    private TextView itemName, itemRetailPrice, itemPurchasePrice, itemTransferAmt;
    private EditText itemTransferCount, itemTransferPrice, itemTransferRemark;
    private Button dialogSubmit;
    /**
     * Text of the edited field just before a change, captured in beforeTextChanged so
     * onTextChanged can put it back when too many decimals are typed.
     */
    private String previousText;
    /**
     * Whichever of the quantity and price fields has focus; starts as the quantity field and
     * becomes null when either loses focus, which switches off the watcher's checks and amount
     * update.
     */
    private EditText editTarget;
    /**
     * Maximum digits after the decimal point, enforced on both quantity and price; 2 unless
     * initView changes it from C.QtyNumber.
     */
    int afterDot = 2;

    /**
     * Stores the bean under the "itemBean" key that bindViews reads back, so the fragment must be
     * created here for that read to find it.
     */
    public static TransferItemEditFragment newInstance(TransferItemBean transferItemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemBean", transferItemBean);
        TransferItemEditFragment dialogFragment = new TransferItemEditFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_transfer_item_edit;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("进货单商品编辑");
        toolbar.setSubtitle("V0.03.26");
        itemBean = (TransferItemBean) getArguments().getSerializable("itemBean");
        itemName = (TextView) findViewById(R.id.itemName);
        itemName.setText(itemBean.getItemName());
        itemRetailPrice = (TextView) findViewById(R.id.itemRetailPrice);
        itemRetailPrice.setText(Decimal.money￥(C.currency, itemBean.getRetailPrice()));
        itemPurchasePrice = (TextView) findViewById(R.id.itemPurchasePrice);
        itemPurchasePrice.setText(Decimal.money￥(C.currency, itemBean.getPurchasePrice()));
        itemTransferCount = (EditText) findViewById(R.id.itemTransferCount);
        itemTransferCount.setText(itemBean.getTransQty() + "");
        itemTransferPrice = (EditText) findViewById(R.id.itemTransferPrice);
        itemTransferPrice.setText(itemBean.getTransPrice() + "");
        itemTransferAmt = (TextView) findViewById(R.id.itemTransferAmt);
        itemTransferAmt.setText(Decimal.money￥(C.currency, itemBean.getTransAmt()));
        itemTransferRemark = (EditText) findViewById(R.id.itemTransferRemark);
        // A missing remark, the literal text "null" and an empty remark all show as a blank field.
        if (itemBean.getRemark() == null || itemBean.getRemark().equals("null") || itemBean.getRemark().length() == 0) {
            itemTransferRemark.setText("");
        } else {
            itemTransferRemark.setText(itemBean.getRemark() + "");

        }
        dialogSubmit = (Button) findViewById(R.id.dialogSubmit);
        // Starting on the quantity field makes the watcher active before any focus change has been
        // reported.
        editTarget = itemTransferCount;
    }

    @Override
    protected void initView() {
        super.initView();
        // C.QtyNumber sets the allowed decimals: equal to ToFixed.THREE gives 3, equal to
        // ToFixed.ONE gives 1, and any other value or null keeps 2.
        if (C.QtyNumber != null) {
            if (C.QtyNumber.compareTo(ToFixed.THREE) == 0) {
                afterDot = 3;
            } else if (C.QtyNumber.compareTo(ToFixed.ONE) == 0) {
                afterDot = 1;
            }
        }
        // Both fields share one watcher, so the decimal limit and the amount recompute apply to
        // whichever field is edited.
        itemTransferCount.addTextChangedListener(textWatcher);
        itemTransferPrice.addTextChangedListener(textWatcher);
        itemTransferCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editTarget = itemTransferCount;
                    // Gaining focus selects the whole text, so the next keystroke replaces the
                    // value.
                    editTarget.setSelection(0, editTarget.getText().toString().length());
                } else {
                    editTarget = null;
                }
            }
        });
        itemTransferPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editTarget = itemTransferPrice;
                    editTarget.setSelection(0, editTarget.getText().toString().length());
                } else {
                    editTarget = null;
                }
            }
        });
        dialogSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both fields must hold a number, not empty or a lone ".", before parsing. The
                // saved amount is recomputed from the parsed values, not copied from the live
                // preview.
                if (StringUtils.isEmpty(itemTransferCount.getText().toString()) || ".".equals(itemTransferCount.getText().toString())) {
                    T.showShort("调货量不能为空");
                    return;
                }
                if (StringUtils.isEmpty(itemTransferPrice.getText().toString()) || ".".equals(itemTransferPrice.getText().toString())) {
                    T.showShort("调货价不能为空");
                    return;
                }
                itemBean.setTransQty(Double.parseDouble(itemTransferCount.getText().toString()));
                itemBean.setTransPrice(Double.parseDouble(itemTransferPrice.getText().toString()));
                itemBean.setTransAmt(BigDecimalUtil.mul(itemBean.getTransQty(), itemBean.getTransPrice()));
                itemBean.setRemark(itemTransferRemark.getText().toString());
                // The dialog is dismissed before the callback, and the listener receives the same
                // itemBean instance that was edited.
                dismiss();
                if (submitListener != null) {
                    submitListener.onSubmit(itemBean);
                }
            }
        });
    }

    public interface OnDialogSubmitListener {
        void onSubmit(TransferItemBean bean);
    }

    /**
     * Only the first listener is kept and later calls are ignored, though passing null leaves the
     * slot open for a later call.
     */
    public void setOnDialogSubmitListener(OnDialogSubmitListener submitListener) {
        if (this.submitListener == null) {
            this.submitListener = submitListener;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
            previousText = sequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // With no focused target, neither the decimal limit nor the amount update runs.
            if (editTarget == null) {
                return;
            }
            final String sequence2 = sequence.toString().trim();
            if (!TextUtils.isEmpty(sequence2)) {
                // Example with afterDot 2: "12.345" splits into "12" and "345", and three digits
                // exceed the limit, so the text reverts to its value before the keystroke, such as
                // "12.34".
                String[] split = sequence2.split("\\.");
                if (split.length > 1) {
                    String s = split[1];
                    if (!TextUtils.isEmpty(s)) {
                        if (s.length() > afterDot) {
                            // Too many decimal places: restore the previous text
                            editTarget.setText(previousText);
                            try {
                                // The cursor goes to the end of the restored text, and any failure
                                // here is only printed.
                                editTarget.setSelection(editTarget.getText().toString().trim().length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                }
            }

            // Only these four partial forms become "0"; for example, quantity "3" with price "."
            // gives an amount of 3 × 0 = 0.
            String TransferCountStr = itemTransferCount.getText().toString();
            if (TransferCountStr.equals("") || TransferCountStr.equals(".") || TransferCountStr.equals(".0") || TransferCountStr.equals("0.")) {
                TransferCountStr = "0";
            }
            String TransferPrice = itemTransferPrice.getText().toString();
            if (TransferPrice.equals("") || TransferPrice.equals(".") || TransferPrice.equals(".0") || TransferPrice.equals("0.")) {
                TransferPrice = "0";
            }
            // The preview amount is also written into itemBean, and submit later overwrites it
            // with a value computed from the parsed numbers.
            itemBean.setTransAmt(BigDecimalUtil.mul(TransferCountStr, TransferPrice));
            Log.e("money￥",Decimal.money￥(C.currency, itemBean.getTransAmt()));
            itemTransferAmt.setText(Decimal.money￥(C.currency, itemBean.getTransAmt()));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
