/*
 * Lists the detail lines of a sale from a list passed to the constructor, one row per line. Each
 * row shows the item name, the quantity formatted by MyDecimal, the amount with the currency sign,
 * and a gift marker for free lines.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;
import com.evvitor.baselibrary.util.Decimal;

import java.util.List;

public class SalesDetailAdapter extends BaseAdapter<SalesDetailAdapter.SalesDetailViewHolder, POS_SalesDetail> {

    public SalesDetailAdapter(List<POS_SalesDetail> data) {
        super(data);
    }

    @Override
    public SalesDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sales, parent, false);
        return new SalesDetailViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final SalesDetailViewHolder holder, int position) {
        final POS_SalesDetail posSalesDetail = getItem(position);
        // INVISIBLE rather than GONE keeps the marker's space, so the other columns line up on
        // every row.
        if (posSalesDetail.isFree()) {
            holder.mTv_give.setVisibility(View.VISIBLE);
        } else {
            holder.mTv_give.setVisibility(View.INVISIBLE);
        }
        holder.mTv_item.setText(posSalesDetail.getItemName());
        // The quantity is formatted by MyDecimal.getQty rather than shown as the raw number.
        holder.mTv_salesQty.setText(MyDecimal.getQty(posSalesDetail.getSalesQty()));
        // The amount is formatted with the configured currency sign from C.currency.
        holder.mTv_salesAmt.setText(Decimal.money￥(C.currency, posSalesDetail.getSalesAmt()));
    }

    class SalesDetailViewHolder extends BaseViewHolder {
        private TextView mTv_item;
        private TextView mTv_salesQty;
        private TextView mTv_salesAmt;
        private TextView mTv_give;

        public SalesDetailViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindViews() {
            mTv_item = (TextView) findViewById(R.id.tv_item);
            mTv_salesQty = (TextView) findViewById(R.id.tv_salesQty);
            mTv_salesAmt = (TextView) findViewById(R.id.tv_salesAmt);
            mTv_give = (TextView) findViewById(R.id.tv_give);
        }
    }
}
