/*
 * Builds a store transfer order in memory and posts it to the server. mLines is the single list
 * behind both the adapter and the totals. The pickers, code entry and edit dialog change it, then
 * refresh recomputes the quantity and amount totals and redraws. submit sends those cached totals
 * with the lines, so every change has to end with refresh. Line prices come from the chosen price
 * type, by reflection on POS_Item.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.archie.netlibrary.okhttp.exception.OkHttpException;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.StoreInfoBean;
import com.evvitor.aibaopos.http.bean.TransferItemBean;
import com.evvitor.aibaopos.http.bean.TransferItemCategoryBean;
import com.evvitor.aibaopos.http.bean.TransferItemVendorBean;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ItemCategoryListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ItemVendorListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PriceTypeSelectListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StoreSelectListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.TransferItemEditFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.enums.PriceTypeInfo;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 调货单: goods of this store sent to another store of the chain. The target store, the price
 * type (which price of the item the lines take) and goods by category or vendor come from the
 * pickers; a typed or scanned code adds one piece of an item; tapping a line edits it, and a
 * quantity of 0 takes it off.
 */
public class StoreTransferOrderActivity extends MyActivity {
    private TextView mTargetStore, mPriceType, mTotal;
    private EditText mCode, mRemark;
    /**
     * Null until a store is picked, or after an empty pick; submit refuses to send without it.
     */
    private StoreInfoBean mStore;
    /**
     * Defaults to the purchase price; changing it reprices every existing line.
     */
    private PriceTypeInfo mPrice = PriceTypeInfo.商品进货价;
    /**
     * The adapter holds this same list, so changes show only after notifyDataSetChanged in
     * refresh.
     */
    private final List<TransferItemBean> mLines = new ArrayList<>();
    private final POS_ItemRead mItemRead = new POS_ItemRead();
    private BaseQuickAdapter<TransferItemBean, BaseViewHolder> mAdapter;
    /**
     * Cached by refresh and sent as the order totals.
     */
    private double mTtlQty, mTtlAmt;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_store_transfer_order;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
        mTargetStore = findViewById(R.id.tv_target_store);
        mPriceType = findViewById(R.id.tv_price_type);
        mTotal = findViewById(R.id.tv_total);
        mCode = findViewById(R.id.et_code);
        mRemark = findViewById(R.id.et_remark);
    }

    @Override
    protected void initView() {
        // Clicks on these views go to onMultiClick below.
        setViewClick(mTargetStore, mPriceType, findViewById(R.id.btn_category), findViewById(R.id.btn_vendor),
                findViewById(R.id.btn_submit));
        mCode.setOnEditorActionListener((v, actionId, event) -> {
            // IME actions arrive with a null event. A hardware Enter from a keyboard or scanner
            // comes as a down and an up, and only the down adds, so one Enter adds one piece.
            // Returning true consumes the action.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                addCode(mCode.getText().toString().trim());
            }
            return true;
        });
        mAdapter = new BaseQuickAdapter<TransferItemBean, BaseViewHolder>(R.layout.item_transfer_order, mLines) {
            @Override
            protected void convert(BaseViewHolder helper, TransferItemBean item) {
                helper.setText(R.id.tv_item_name, item.getItemName())
                        .setText(R.id.tv_item_qty, String.valueOf(item.getTransQty()))
                        .setText(R.id.tv_item_price, Decimal.money￥(C.currency, item.getTransPrice()))
                        .setText(R.id.tv_item_amt, Decimal.money￥(C.currency, item.getTransAmt()));
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> editLine(position));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        refresh();
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.tv_target_store: {
                StoreSelectListFragment fragment = StoreSelectListFragment.newInstance(true, mStore, "调入门店");
                fragment.show(getSupportFragmentManager(), "store");
                fragment.setOnItemSelectListener(beans -> {
                    // An empty pick clears the store, so submit asks for one again.
                    mStore = beans.isEmpty() ? null : beans.get(0);
                    refresh();
                });
                break;
            }
            case R.id.tv_price_type: {
                PriceTypeSelectListFragment fragment = PriceTypeSelectListFragment.newInstance(true, mPrice);
                fragment.show(getSupportFragmentManager(), "price");
                fragment.setOnItemSelectListener(types -> {
                    if (!types.isEmpty()) {
                        mPrice = types.get(0);
                        // Each line is repriced from its item's current database row. Quantities
                        // stay and amounts are recomputed, so prices set by hand are overwritten.
                        for (TransferItemBean line : mLines) {
                            setPrice(line, price(mItemRead.getId(line.getItemId())));
                        }
                        refresh();
                    }
                });
                break;
            }
            case R.id.btn_category: {
                ItemCategoryListFragment fragment = ItemCategoryListFragment.newInstance(false, null);
                fragment.show(getSupportFragmentManager(), "category");
                fragment.setOnItemSelectListener(beans -> {
                    for (TransferItemCategoryBean bean : beans) {
                        // Only items not already on the order are added; existing lines keep their
                        // quantity.
                        addItems(mItemRead.getCategoryByCateCode(bean.getCateCode(), false));
                    }
                });
                break;
            }
            case R.id.btn_vendor: {
                ItemVendorListFragment fragment = ItemVendorListFragment.newInstance(false, null);
                fragment.show(getSupportFragmentManager(), "vendor");
                fragment.setOnItemSelectListener(beans -> {
                    for (TransferItemVendorBean bean : beans) {
                        addItems(mItemRead.vendor(bean.getId()));
                    }
                });
                break;
            }
            case R.id.btn_submit:
                submit();
                break;
            default:
                super.onMultiClick(v);
                break;
        }
    }

    private void addCode(String code) {
        // An empty code shows the not-found message without a lookup. The field is cleared only
        // after a successful add, so a wrong code stays in it for correction.
        POS_Item item = code.isEmpty() ? null : mItemRead.item(code);
        if (item == null) {
            T.showShort("没有找到商品：" + code);
            return;
        }
        // A known item gets one more piece on its line; a new one goes through addItems with
        // quantity 1.
        TransferItemBean line = line(item.getId());
        if (line == null) {
            addItems(Collections.singletonList(item));
        } else {
            line.setTransQty(BigDecimalUtil.add(line.getTransQty(), 1));
            // The added piece keeps the line's current price, even one set in the edit dialog: 2
            // at 3.0 becomes 3 at 3.0, amount 9.0.
            setPrice(line, line.getTransPrice());
            refresh();
        }
        mCode.setText("");
    }

    /** Adds one piece of each item not yet on the order. */
    private void addItems(List<POS_Item> items) {
        // Duplicates inside items are also skipped, because each new line is in mLines before the
        // next item is checked.
        for (POS_Item item : items) {
            if (line(item.getId()) == null) {
                TransferItemBean line = new TransferItemBean();
                line.setItemId(item.getId());
                line.setItemCode(item.getItemCode());
                line.setItemName(item.getItemName());
                line.setRetailPrice(item.getRetailPrice());
                line.setPurchasePrice(item.getPurchasePrice());
                // New lines start at one piece; the edit dialog or repeated scans raise it.
                line.setTransQty(1);
                setPrice(line, price(item));
                mLines.add(line);
            }
        }
        refresh();
    }

    private TransferItemBean line(String itemId) {
        for (TransferItemBean line : mLines) {
            // A linear match on item id; addItems and addCode keep at most one line per item.
            if (line.getItemId().equals(itemId)) {
                return line;
            }
        }
        return null;
    }

    /** The item's price of the chosen type (getPurchasePrice, getVipPrice1, ...); custom starts at the purchase price. */
    private double price(POS_Item item) {
        try {
            // The getter name is built from the price type's info, so an info of PurchasePrice
            // would call getPurchasePrice. A type with no such getter falls back to the purchase
            // price.
            return (double) POS_Item.class.getMethod("get" + mPrice.getInfo()).invoke(item);
        } catch (ReflectiveOperationException e) {
            return item.getPurchasePrice();
        }
    }

    /**
     * The amount is set to quantity times price at the time of the call, for example 3 × 2.5 =
     * 7.5. Callers that change the quantity must call this again.
     */
    private static void setPrice(TransferItemBean line, double price) {
        line.setTransPrice(price);
        line.setTransAmt(BigDecimalUtil.mul(line.getTransQty(), price));
    }

    private void editLine(int position) {
        TransferItemEditFragment fragment = TransferItemEditFragment.newInstance(mLines.get(position));
        fragment.show(getSupportFragmentManager(), "edit");
        // position is fixed when the dialog opens. The returned bean replaces the line at that
        // index, or a zero quantity removes it.
        fragment.setOnDialogSubmitListener(bean -> {
            if (bean.getTransQty() == 0) {
                mLines.remove(position);
            } else {
                mLines.set(position, bean);
            }
            refresh();
        });
    }

    private void refresh() {
        // Totals start from zero on each call and cover every line. The quantity total prints as a
        // raw double, for example 3.0.
        mTargetStore.setText(mStore == null ? "" : "调入门店：" + mStore.getStoreName());
        mPriceType.setText("调货价格：" + mPrice.name());
        mTtlQty = 0;
        mTtlAmt = 0;
        for (TransferItemBean line : mLines) {
            mTtlQty = BigDecimalUtil.add(mTtlQty, line.getTransQty());
            mTtlAmt = BigDecimalUtil.add(mTtlAmt, line.getTransAmt());
        }
        mTotal.setText("合计：" + mLines.size() + " 种，数量 " + mTtlQty + "，金额 " + Decimal.money￥(C.currency, mTtlAmt));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * These checks run before any request is made. The price type goes to the server as its info,
     * and each line goes as its JSON form. On failure the activity stays open with the order
     * intact for another try.
     */
    private void submit() {
        if (mStore == null) {
            T.showShort("请选择调入门店");
            return;
        }
        if (mLines.isEmpty()) {
            T.showShort("请添加调货商品");
            return;
        }
        JSONArray details = new JSONArray();
        for (TransferItemBean line : mLines) {
            details.add(JSON.toJSON(line));
        }
        VersionRequest.doTransferOrder(this, mStore.getId(), mStore.getStoreName(), mPrice.getInfo(),
                mRemark.getText().toString().trim(), mTtlQty, mTtlAmt, details, new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        T.showShort("调货单提交成功！");
                        finish();
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        T.showShort("调货单提交失败：" + e.getEmsg());
                    }
                });
    }
}
