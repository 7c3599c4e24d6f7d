/*
 * Asks for a weighed item's weight, shows the running amount at the chosen price, and on confirm
 * passes item, amount and weight straight to the hosting cash screen. newInstance packs the item,
 * a starting weight and the sale status into arguments. initView reads them back, picks the price
 * and prefills the field, and onMultiClick validates the weight and delivers the result.
 * LAST_WEIGHT is static and shared across instances, so the next dialog can start from the last
 * confirmed weight.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.mvp.ui.activity.CashActivity;
import com.evvitor.aibaopos.mvp.ui.activity.ScanCashActivity;
import com.evvitor.aibaopos.mvp.ui.activity.WholeActivity;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.enums.SaleStatus;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.T;

/**
 * 称重商品：输入重量，按零售价（批发模式按批发价1）算出金额，
 * 以 onActivityResult(0, 551, ACTION_ITEM_ADD) 交回宿主：data 商品，data2 金额，data3 重量。
 */
public class WeightFragment extends MyDialogFragment {
    /**
     * 上次称得的重量，下次打开时预填；收银完成、挂单取单时清零
     */
    public static double LAST_WEIGHT = 0;

    private POS_Item mItem;
    /**
     * Unit price chosen once in initView and used both for the live amount and for the delivered
     * one.
     */
    private double mPrice;
    private EditText mEtWeight;
    private TextView mTvAmount;

    /**
     * @param weight 预填重量，null 时取 LAST_WEIGHT
     */
    public static WeightFragment newInstance(POS_Item item, Double weight, SaleStatus status) {
        WeightFragment fragment = new WeightFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        // A null weight falls back to LAST_WEIGHT at creation time, not when the dialog is shown.
        args.putDouble("weight", weight == null ? LAST_WEIGHT : weight);
        args.putSerializable("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_weight;
    }

    @Override
    protected void bindViews() {
        mEtWeight = findViewById(R.id.et_weight);
        mTvAmount = findViewById(R.id.tv_amount);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mItem = (POS_Item) getArguments().getSerializable("item");
        SaleStatus status = (SaleStatus) getArguments().getSerializable("status");
        // Any status other than W uses the retail price.
        mPrice = SaleStatus.W == status ? mItem.getWholePrice1() : mItem.getRetailPrice();
        ((TextView) findViewById(R.id.tv_name)).setText(mItem.getItemName());
        ((TextView) findViewById(R.id.tv_price)).setText(C.currency + MyDecimal.getMoney(mPrice));
        // Registered before the field is prefilled, so the setText below already shows the amount
        // for the starting weight.
        mEtWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Amount is price times weight, e.g. price 12.5 and weight 0.4 give 5.00 before
                // the currency sign is added.
                mTvAmount.setText(C.currency + MyDecimal.getMoney(BigDecimalUtil.mul(mPrice, weight())));
            }
        });
        double weight = getArguments().getDouble("weight");
        // A zero starting weight leaves the field empty instead of showing 0.
        mEtWeight.setText(weight > 0 ? MyDecimal.getQty(weight) : "");
        // Selecting the prefilled text lets the first keystroke replace it.
        mEtWeight.selectAll();
    }

    private double weight() {
        String s = mEtWeight.getText().toString().trim();
        try {
            // Empty text counts as 0; text that is not a number, such as a lone ".", also gives 0
            // through the catch.
            return TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onMultiClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            double weight = weight();
            // A missing or non-positive weight keeps the dialog open with a hint; only this path
            // skips dismiss.
            if (weight <= 0) {
                T.showShort("请输入重量");
                return;
            }
            // Stored only after validation, so the next dialog prefills the last accepted weight.
            LAST_WEIGHT = weight;
            Intent intent = new Intent("ACTION_ITEM_ADD");
            intent.putExtra("data", mItem);
            // The amount is the product formatted by MyDecimal.getMoney and parsed back, so it
            // carries the same rounding as the shown text.
            intent.putExtra("data2", Double.parseDouble(MyDecimal.getMoney(BigDecimalUtil.mul(mPrice, weight))));
            intent.putExtra("data3", weight);
            // 三个宿主都把 onActivityResult 公开为 public
            FragmentActivity host = getActivity();
            // A host of any other type receives nothing, though the dialog still closes below.
            if (host instanceof CashActivity) {
                ((CashActivity) host).onActivityResult(0, 551, intent);
            } else if (host instanceof ScanCashActivity) {
                ((ScanCashActivity) host).onActivityResult(0, 551, intent);
            } else if (host instanceof WholeActivity) {
                ((WholeActivity) host).onActivityResult(0, 551, intent);
            }
        }
        // Reached for cancel and for a valid confirm alike.
        dismiss();
    }
}
