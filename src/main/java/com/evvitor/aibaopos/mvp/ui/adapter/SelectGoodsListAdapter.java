/*
 * Lists items for the user to pick. Each row shows the name, the purchase and retail prices and
 * the stock, plus a plus/minus counter and a checkbox where the layout has them. Counter and
 * checkbox changes are written straight into the POS_Item objects and then passed to the
 * listeners. Stock is looked up from the database by item code every time a row is bound.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.NumberAddSubView;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

public class SelectGoodsListAdapter extends MultiQuickAdapter<POS_Item, SelectGoodsListAdapter.SelectGoodsHolder> {

    private OnItemClickListener clickListener;
    private OnItemQtyChangeListener changeListener;
    private OnItemSelectedChangeListener selectedChangeListener;

    public SelectGoodsListAdapter(int layoutResId, List<POS_Item> data) {
        super(layoutResId, data);
    }

    /**
     * Each of the three listener setters keeps only the first listener it is given.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (clickListener == null) {
            clickListener = listener;
        }
    }

    public void setOnItemQtyChangeListener(OnItemQtyChangeListener listener) {
        if (changeListener == null) {
            changeListener = listener;
        }
    }

    public void setOnItemSelectedChangeListener(OnItemSelectedChangeListener listener) {
        if (selectedChangeListener == null) {
            selectedChangeListener = listener;
        }
    }

    @Override
    protected void convert(SelectGoodsHolder helper, POS_Item item) {
        helper.itemName.setText(item.getItemName());
        // The purchase price is masked with asterisks unless the current staff member has the
        // permission to see it.
        if (C.posStaff.isPERMISSION显示进货价()) {
            helper.itemPurchasePrice.setText("进货价：" + item.getPurchasePrice());
        } else {
            helper.itemPurchasePrice.setText("进货价：**");
        }
        helper.itemRetailPrice.setText("零售价：" + item.getRetailPrice());
        POS_Stock stock = new POS_StockRead().getItemByBarCode(item.getItemCode());  //获得库存
        // When no stock record matches the item code, the row shows 0.0.
        helper.itemStock.setText("库存：" + (stock == null ? "0.0" : stock.getQty()));
        // The counter and the checkbox are checked for null because a row layout may not contain
        // them.
        if (helper.addSubView != null) {
            helper.addSubView.setNumber(item.getNumber());
            helper.addSubView.setOnNumberValueClickListener(new NumberAddSubView.OnNumberValueClickListener() {
                @Override
                public void onValueChange(double value) {
                    // The value is stored on the item before the redraw, so the rebound row shows
                    // the new count.
                    item.setNumber(value);
                    notifyDataSetChanged();
                    if (changeListener != null) {
                        changeListener.onQtyChange(item, value);
                    }
                }

                @Override
                public void onValueClick(double value) {

                }
            });
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClickInfo(item);
                }
            }
        });

        if (helper.itemIsSelected != null) {
            helper.itemIsSelected.setChecked(item.isSelected());
            helper.itemIsSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Log.e("isSelected", "isChecked = " + isChecked);
                    // Only when a selection listener is set does checking set the count to 1 and
                    // unchecking set it to 0. Without a listener the item is left unchanged.
                    if (selectedChangeListener != null) {
                        if (isChecked) {
                            item.setNumber(1);
                        } else {
                            item.setNumber(0);
                        }
                        item.setSelected(isChecked);
                        selectedChangeListener.onSelectedChange(item, isChecked);
                    }
                }
            });
        }

        // Marking the holder as not recyclable stops its views, and the listeners attached above,
        // from being reused for other items.
        helper.setIsRecyclable(false);
    }

    public interface OnItemClickListener {
        void onClickInfo(POS_Item item);
    }

    public interface OnItemQtyChangeListener {
        void onQtyChange(POS_Item item, double qty);
    }

    public interface OnItemSelectedChangeListener {
        void onSelectedChange(POS_Item item, boolean isSelected);
    }

    /**
     * Looks up the row views once, in the constructor. An id missing from the layout leaves its
     * field null, which convert checks for the counter and the checkbox.
     */
    class SelectGoodsHolder extends BaseViewHolder {

        public TextView itemName, itemPurchasePrice, itemRetailPrice, itemStock;
        public NumberAddSubView addSubView;
        public CheckBox itemIsSelected;

        public SelectGoodsHolder(View itemView) {

            super(itemView);

            itemName = itemView.findViewById(R.id.select_item_name);
            itemPurchasePrice = itemView.findViewById(R.id.select_item_purchase_price);
            itemRetailPrice = itemView.findViewById(R.id.select_item_sales_price);
            itemStock = itemView.findViewById(R.id.select_item_stock);
            addSubView = itemView.findViewById(R.id.item_select_number);
            itemIsSelected = itemView.findViewById(R.id.item_select);
        }
    }

}
