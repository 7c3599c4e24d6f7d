/*
 * Lists product categories as text chips whose look follows each category's own selected flag. A
 * selected one gets the pressed background and dark primary text, and the others get the normal
 * background and grey text. The adapter keeps no selection of its own: callers flip the flag on
 * items and refresh, or call ClearStatus to unselect all.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;

public class CategoryAdapter extends BaseQuickAdapter<POS_Category, BaseViewHolder> {
    public int position;

    public CategoryAdapter() {
        super(R.layout.adapter_item_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, POS_Category item) {
        helper.setText(R.id.text, item.getCateName());
        if (item.isSelecd()) {
            helper.getView(R.id.text).setBackground(mContext.getResources().getDrawable(R.drawable.shape_checkboox_p));
            helper.setTextColor(R.id.text, mContext.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            helper.getView(R.id.text).setBackground(mContext.getResources().getDrawable(R.drawable.shape_checkboox_n));
            helper.setTextColor(R.id.text, mContext.getResources().getColor(R.color.text_color_66));
        }
    }

    /**
     * Resets every item's flag and redraws once; with no items it changes nothing and does not
     * refresh.
     */
    public void ClearStatus() {
        if (getData() != null && getData().size() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setSelecd(false);
            }
            notifyDataSetChanged();
        }
    }
}
