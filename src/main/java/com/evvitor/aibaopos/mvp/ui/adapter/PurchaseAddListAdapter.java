/*
 * Binds POS_Item rows for a purchase-add list and fills one of two layouts, chosen by the layout
 * id given to the constructor. With item_print_tag_list, the quantity is shown as a whole number
 * and can be tapped. Any other layout also shows the gift quantity and a purchase price, which is
 * masked unless permitted. Two listener types can be set, each only once. OnItemClickListener
 * receives delete and row taps, and OnItemChildViewClickListener receives delete and quantity
 * taps. A delete tap goes to both.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

public class PurchaseAddListAdapter extends MultiQuickAdapter<POS_Item, BaseViewHolder> {
    /**
     * Kept so that convert can tell which layout it is filling, since the two layouts carry
     * different fields.
     */
    private int layoutId;

    public PurchaseAddListAdapter(int layoutResId, List<POS_Item> data) {
        super(layoutResId, data);
        this.layoutId = layoutResId;
    }


    @Override
    protected void convert(BaseViewHolder helper, final POS_Item item) {
        helper.setText(R.id.add_item_name, item.getItemName());
        if (layoutId == R.layout.item_print_tag_list) {
            // The (int) cast shows the count without any fraction, so a number of 2.7 displays as
            // 2.
            helper.setText(R.id.add_item_purchase_num, (int) item.getNumber() + "");
            helper.itemView.findViewById(R.id.add_item_purchase_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childViewClickListener != null) {
                        // Quantity taps reach only the child-view listener. Without one, the tap
                        // does nothing.
                        childViewClickListener.onClickNumber(item);
                    }
                }
            });
        } else {
            helper.setText(R.id.add_item_purchase_num, item.getNumber() + "");
            helper.setText(R.id.add_item_give_num, item.getGiveQty() + "");
            // When C.posStaff.isPERMISSION显示进货价() is false, the price is replaced by "**". The
            // shown purchase price comes from getDefine1.
            if (C.posStaff.isPERMISSION显示进货价()) {
                helper.setText(R.id.add_item_purchase_price, item.getDefine1() + "");
            } else {
                helper.setText(R.id.add_item_purchase_price, "**");
            }
        }
        helper.setText(R.id.add_item_sales_price, item.getRetailPrice() + "");
        helper.setText(R.id.add_item_vip_price, item.getVipPrice1() + "");
        // Each item must have a POS_Unit here. A null unit throws a NullPointerException during
        // binding.
        helper.setText(R.id.add_item_unit, item.getPOS_Unit().getUnitName());
        // Click handlers are set again on each convert, so recycled views report the item they
        // currently display.
        helper.itemView.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners, when set, get the delete, with clickListener first.
                if (clickListener != null) {
                    clickListener.onClickDelete(item);
                }
                if (childViewClickListener != null) {
                    childViewClickListener.onClickDelete(item);
                }
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickInfo(item);
                }
            }
        });

    }

    /**
     * Set once through setOnItemClickListener. Later calls are ignored while a listener is held.
     */
    private PurchaseAddListAdapter.OnItemClickListener clickListener;

    public void setOnItemClickListener(PurchaseAddListAdapter.OnItemClickListener listener) {
        if (clickListener == null) {
            clickListener = listener;
        }
    }

    public interface OnItemClickListener {
        void onClickDelete(POS_Item model);

        void onClickInfo(POS_Item model);
    }

    private OnItemChildViewClickListener childViewClickListener;

    /**
     * As with setOnItemClickListener, only the first listener is kept.
     */
    public void setOnItemChildViewClickListener(OnItemChildViewClickListener listener) {
        if (childViewClickListener == null) {
            childViewClickListener = listener;
        }
    }

    public interface OnItemChildViewClickListener {

        void onClickDelete(POS_Item model);

        void onClickNumber(POS_Item model);
    }


}
