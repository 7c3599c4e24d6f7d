/*
 * Shows the scanned shopping cart as a list, keeping each row's quantity in mQBadgeMap keyed by
 * adapter position rather than on the item itself. A caller adds an item to the data list and then
 * calls setQBadgeNum, which stores the quantity under the last index. onBind reads the map to fill
 * the NumberInputView and to work out the subtotal. Edits made in the NumberInputView come back
 * through onTextChange, which checks stock against a store parameter before storing the number. A
 * zero quantity or the delete button removes the row and moves every later map entry down one key,
 * so keys keep matching positions.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.aibaopos.utils.Utils;
import com.evvitor.aibaopos.mvp.ui.widget.NumberInputView;
import com.evvitor.aibaopos.view.widget.SwipeItemLayout;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.util.Decimal;

import java.util.HashMap;

public class ScanShopcarAdapter extends BaseAdapter<ScanShopcarAdapter.RightViewHolder, POS_Item> {
    /**
     * Quantity per row, keyed by list index. Whenever a row is removed, later entries must be
     * shifted down, or each key would point at the wrong item.
     */
    public HashMap<Integer, Double> mQBadgeMap = new HashMap<>();
    private OnItemClickListener mListener;
    /**
     * Overwritten by each holder's bindViews, so it holds the swipe layout of whichever holder
     * bound its views last.
     */
    private SwipeItemLayout layout_swipe;
    /**
     * Search text to colour in item titles; an empty value means no highlight.
     */
    private String mSearchMsg = "";
    /**
     * Read again on each quantity edit in onTextChange and shared by all holders, as is stockNum
     * below.
     */
    private POS_StoreParam NeStockAllowSales;
    private double stockNum;

    public void setSearchMsg(String msg) {
        mSearchMsg = msg;
    }

    @Override
    public RightViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.scan_shopcar_single, viewGroup, false);//实例化viewholder
        return new RightViewHolder(v);
    }

    /**
     * Only weighed items (MeasureFlag.Z) get a row click that reports the position and the item.
     * Other rows have their listener cleared so a recycled view does not keep one from an earlier
     * bind.
     */
    @Override
    public void onBindViewHolder(RightViewHolder holder, int i) {
        holder.onBind(getData().get(i), i);
        if (getData().get(i).getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(i, getData().get(i));
                }
            });

        } else {
            holder.itemView.setOnClickListener(null);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * With isAdd true, the value is stored under index size - 1, so the item must already be in
     * the data list; for example, after a third item is added, the quantity goes under key 2. The
     * whole list is redrawn in either case.
     */
    public void setQBadgeNum(double num, boolean isAdd) {
        if (isAdd == true) {
            mQBadgeMap.put(getData().size() - 1, num);
        }
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(int position, POS_Item data);
    }

    /**
     * Binds one cart row and receives its quantity edits as the NumberInputView's listener.
     */
    class RightViewHolder extends BaseViewHolder implements NumberInputView.INumberInputListener {
        private TextView mTv_title;
        private TextView tv_itemTotal, tv_salesPrice;
        NumberInputView mNuminputView;
        POS_Item boundItem;

        Double badgeNumber;

        RelativeLayout mRoot;

        public RightViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            mTv_title = (TextView) findViewById(R.id.tv_title);
            tv_itemTotal = (TextView) findViewById(R.id.tv_itemTotal);
            tv_salesPrice = (TextView) findViewById(R.id.tv_salesPrice);
            iv_z = (ImageView) findViewById(R.id.iv_z);
            mRoot = (RelativeLayout) findViewById(R.id.root);

            mNuminputView = (NumberInputView) findViewById(R.id.numinputView);
            mNuminputView.setListener(this);

            layout_swipe = (SwipeItemLayout) findViewById(R.id.layout_swipe);
            tv_delete = (TextView) findViewById(R.id.tv_delete);
        }

        private TextView tv_delete;

        /**
         * The number view is told its position and item before the quantity is set, so the edits
         * it reports in onTextChange carry this row's position.
         */
        public void onBind(POS_Item data, int position) {
            boundItem = data;
            mNuminputView.setVisibility(View.VISIBLE);
            mNuminputView.setPosition(position);
            mNuminputView.setPosItem(boundItem);
            // Only weighed items can be edited in the number view.
            mNuminputView.setCanModify(data.getMeasureFlag().compareTo(MeasureFlag.Z) == 0);
            if (mQBadgeMap.containsKey(position)) {
                badgeNumber = mQBadgeMap.get(position);
                mNuminputView.setNum(MyDecimal.getQty(Utils.getContent(badgeNumber)));
            } else {
                badgeNumber = 0.0;
                mNuminputView.ifChanged = false;
                mNuminputView.setNum(0.0);
            }

            if (data == null) {
                return;
            }
            SpannableString spannableString = customString(data);
            POS_Item curItem = getItem(position);
            mTv_title.setText(spannableString);
            String twoDecimals = Decimal.getTwoDecimals(data.getRetailPrice());

            // A weighed item with an electronic price shows that price as its subtotal. Otherwise
            // the subtotal is quantity times retail price, for example 3 × 2.50 giving 7.50.
            if (curItem.getMeasureFlag().compareTo(MeasureFlag.Z) == 0 && curItem.getElecPrice() != null) {
                tv_salesPrice.setText(C.currency + StringUtils.subZeroAndDot(twoDecimals));
                tv_itemTotal.setText("小计    " + C.currency + Decimal.getTwoDecimals(curItem.getElecPrice().doubleValue()));
            } else {
                tv_salesPrice.setText(C.currency + StringUtils.subZeroAndDot(twoDecimals));
                tv_itemTotal.setText("小计    " + C.currency + Decimal.getTwoDecimals(BigDecimalUtil.mul(badgeNumber, data.getRetailPrice())));
            }

            if (curItem.getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
                iv_z.setVisibility(View.VISIBLE);
            } else {
                iv_z.setVisibility(View.INVISIBLE);
            }

            // Deleting shifts each later quantity down one key. With rows 0 to 3 and row 1
            // removed, key 1 takes key 2's value, key 2 takes key 3's, and key 3 is dropped. The
            // range refresh rebinds every row so each listener captures its new position.
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mQBadgeMap.containsKey(position)) {
                        getData().remove(position);

                        for (int i = position; i < getData().size(); i++) {
                            mQBadgeMap.put(i, mQBadgeMap.get(i + 1));
                        }

                        // last position num must be remove(最后位置的数量必须删除)
                        mQBadgeMap.remove(getData().size());
                        // when view is recycle need refresh positon number(当视图Recycle刷新Position number)
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(0, getData().size());
                    }
                }
            });

        }

        /**
         * Gets the new number and the row position from NumberInputView. For a row that has a map
         * entry, the store parameter and the stock are read from the database on each call.
         */
        @Override
        public void onTextChange(double number, int position) {

            if (mQBadgeMap.containsKey(position)) {

                POS_StoreParamRead storeParamRead = new POS_StoreParamRead();
                NeStockAllowSales = storeParamRead.NeStockAllowSales();

                POS_StockRead posStockRead = new POS_StockRead();

                // Type N items check stock with getQty and type G items with getMinQty. For any
                // other type, stockNum keeps the value left by an earlier call.
                if (boundItem.getItemType() == ItemType.N) {
                    stockNum = posStockRead.getQty(boundItem.getId());
                } else if (boundItem.getItemType() == ItemType.G) {
                    stockNum = posStockRead.getMinQty(boundItem.getId());
                }
                // When the parameter value is "0", a number above the stock is only logged and the
                // stored quantity stays unchanged.
                if ("0".equals(NeStockAllowSales.getParamValue()) && number > stockNum) {
                    Log.e("Adapter", JSONObject.toJSONString(boundItem));

                } else {
                    mQBadgeMap.put(position, number);
                }


                // A zero quantity removes the row, using the same key shift as the delete button.
                if (number == 0) {
                    getData().remove(position);

                    for (int ii = position; ii < getData().size(); ii++) {
                        mQBadgeMap.put(ii, mQBadgeMap.get(ii + 1));
                    }
                    // last position num must be remove(最后位置的数量必须删除)
                    mQBadgeMap.remove(getData().size());
                    // when view is recycle need refresh positon number(当视图Recycle刷新Position number)
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(0, getData().size());
                }

            } else {
                // A position with no entry gets 0 stored instead of the number reported.
                mQBadgeMap.put(position, 0.00d);
            }
        }

        private ImageView iv_z;


    }

    /**
     * Builds the row title from the name, then "(colour-size)" only when both are set, then
     * "(specification)" when one exists. For example, Tee, Red, M and Cotton give
     * "Tee(Red-M)(Cotton)".
     */
    private SpannableString customString(POS_Item item) {

        String itemName;

        if (TextUtils.isEmpty(item.getColor()) || TextUtils.isEmpty(item.getSize())) {
            itemName = item.getItemName() + (TextUtils.isEmpty(item.getSpecification()) ? "" : "(" + item.getSpecification() + ")");
        } else {
            itemName = item.getItemName() + "(" + item.getColor() + "-" + item.getSize() + ")" + (TextUtils.isEmpty(item.getSpecification()) ? "" : "(" + item.getSpecification() + ")");
        }


        SpannableString spannableString = new SpannableString(itemName);
        if (!TextUtils.isEmpty(mSearchMsg)) {

            // A case-insensitive match on the pinyin code takes priority over a case-sensitive
            // match on the item name. Only the first occurrence is coloured red; a pinyin match that
            // would end past the shown name is passed over.
            int codeFrst = item.getPYCode().toUpperCase().indexOf(mSearchMsg.toUpperCase());
            // The name offset is valid in the full title because the title always begins with the
            // item name.
            int nameFrst = item.getItemName().indexOf(mSearchMsg);
            if (item.getPYCode().toUpperCase().contains(mSearchMsg.toUpperCase()) && codeFrst + mSearchMsg.length() <= itemName.length()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), codeFrst, codeFrst + mSearchMsg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            } else if (item.getItemName().contains(mSearchMsg)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), nameFrst, nameFrst + mSearchMsg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            }
        }

        return spannableString;
    }
}
