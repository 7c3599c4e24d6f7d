/*
 * Shows POS_Payment entries in a RecyclerView as rows with a name and a logo picked by pay code,
 * and tracks at most one selected row. selectPosition is shared by the row click handler,
 * setSelectPosition and onBindViewHolder. Each change to it calls notifyDataSetChanged, so every
 * visible row is rebound and only the row whose position equals selectPosition shows its isSelect
 * mark. A row click first reports the position and payment to the listener registered through
 * setOnItemSelectListener, then moves the selection to that row.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.List;

public class MobilePaymentListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<POS_Payment> paymentList;
    /**
     * -1 means nothing is selected: positions start at 0, so no row can match it in
     * onBindViewHolder.
     */
    private int selectPosition = -1;
    private OnItemSelectListener selectListener;

    public MobilePaymentListAdapter(List<POS_Payment> paymentList) {
        // The list is stored as given, not copied, so changes the caller makes to it appear after
        // the next notify call.
        this.paymentList = paymentList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mobile_payment_list, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final POS_Payment model = paymentList.get(position);
        // The cast holds because onCreateViewHolder only ever creates PaymentViewHolder.
        PaymentViewHolder viewHolder = (PaymentViewHolder) holder;

        viewHolder.payName.setText(model.getPayName());
        // Both branches set visibility, so a recycled view never keeps the mark from a row it
        // showed before.
        if (selectPosition == position) {
            viewHolder.isSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isSelect.setVisibility(View.GONE);
        }
        // Matching is exact and case sensitive, and the literal is the receiver of equals, so a
        // null pay code falls through to the ic_launcher default instead of throwing.
        if ("WX".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_wx);
        } else if ("ZFB".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_zfb);
        } else if ("WXO".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_wxo);
        } else if ("ZFBO".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_zfbo);
        } else if ("RB".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_rb);
        } else if ("CU".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_cu);
        } else if ("AD".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_ad);
        } else if ("SXF".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_sxf);
        } else if ("SQB".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_sqb);
        } else if ("LFT".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_lft);
        } else if ("FY".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_fy);
        } else if ("HMQ".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_hmq);
        } else if ("SZ".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_sz);
        } else if ("SB".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_sb);
        } else if ("JL".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_jl);
        } else if ("LF".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_lf);
        } else if ("CJ".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_cj);
        } else if ("NS".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_ns);
        } else if ("HD".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_hd);
        } else if ("YZZF".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_yzzf);
        } else if ("XXH".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_xh);
        } else if ("XHT".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_xh);
        } else if ("GYNHBox".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_gynhbox);
        } else if ("NYYHNEW".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_nyyhnew);
        } else if ("YNNX".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_ynnx);
        } else if ("HLTX".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_hltx);
        } else if ("JLJH".equals(model.getPayCode())) {
            viewHolder.payLogo.setImageResource(R.mipmap.pay_jljh);
        } else {
            viewHolder.payLogo.setImageResource(R.mipmap.ic_launcher);
        }


        // A new listener is set on every bind, so a reused view always reports the payment it
        // currently shows. The listener captures this bind's position and model.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // The listener is told before selectPosition changes, so during the callback
                    // selectPosition still holds the previous selection.
                    selectListener.onSelect(position, model);
                }
                // Unlike setSelectPosition, a click does not toggle. Clicking the row that is
                // already selected leaves it selected.
                selectPosition = position;
                // A full refresh is needed because the previously selected row must also be
                // rebound to hide its mark.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return paymentList.size();
    }

    /**
     * bindViews fills the three view fields from the item layout by id. onBindViewHolder reads
     * them, so they must be set before any bind.
     */
    class PaymentViewHolder extends BaseViewHolder {
        private TextView payName;
        private ImageView isSelect;
        private ImageView payLogo;

        public PaymentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            payName = (TextView) findViewById(R.id.payName);
            isSelect = (ImageView) findViewById(R.id.isSelect);
            payLogo = (ImageView) findViewById(R.id.payLogo);
        }
    }


    /**
     * Toggles the selection. For example, with row 2 selected, setSelectPosition(2) clears it to
     * -1 and no row is marked, while setSelectPosition(3) moves the mark to row 3.
     */
    public void setSelectPosition(int position) {
        if (selectPosition == position) {
            selectPosition = -1;
        } else {
            selectPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Only the first listener is kept. While one is held, later calls are ignored, so a listener
     * cannot be replaced or cleared through this method.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        if (selectListener == null) {
            selectListener = listener;
        }
    }

    /**
     * onSelect receives the clicked position and the POS_Payment bound there.
     */
    public interface OnItemSelectListener {
        void onSelect(int position, POS_Payment payment);
    }


}
