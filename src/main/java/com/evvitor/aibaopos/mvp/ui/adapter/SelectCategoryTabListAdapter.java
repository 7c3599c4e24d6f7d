/*
 * Draws category tabs, and the tab whose id equals the selected category's id gets the theme
 * colour and a visible flag. Tapping a tab first makes it the selection, which redraws every tab,
 * and then passes the category to the listener.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.utils.ResUtils;
import com.evvitor.baselibrary.base.adapter.MultiQuickAdapter;

import java.util.List;

public class SelectCategoryTabListAdapter extends MultiQuickAdapter<POS_Category, BaseViewHolder> {

    private OnItemClickListener clickListener;
    private POS_Category selectCategory;

    public SelectCategoryTabListAdapter(int layoutResId, List<POS_Category> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, POS_Category category) {
        helper.setText(R.id.item_tab_name, category.getCateName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectCategory(category);
                if (clickListener != null) {
                    clickListener.onClickInfo(category);
                }
            }
        });

        if (selectCategory != null) {
            // Ids are compared with equals, so a selection counts as a match whenever its id
            // equals this tab's id, even if it is a different object.
            helper.setVisible(R.id.item_tab_select_flag, selectCategory.getId().equals(category.getId()));

            if (selectCategory.getId().equals(category.getId())) {
                helper.setTextColor(R.id.item_tab_name, ResUtils.getColor(R.color.app_theme));
            } else {
                helper.setTextColor(R.id.item_tab_name, ResUtils.getColor(R.color.appHelpColor_Black));
            }
        } else {
            helper.setVisible(R.id.item_tab_select_flag, false);
            helper.setTextColor(R.id.item_tab_name, ResUtils.getColor(R.color.appHelpColor_Black));
        }

    }

    /**
     * Passing null leaves every tab in the black text colour, with no selection flag.
     */
    public void setSelectCategory(POS_Category selectCategory) {
        this.selectCategory = selectCategory;
        notifyDataSetChanged();
    }

    /**
     * Only the first listener is kept; later calls are ignored while one is set.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (clickListener == null) {
            clickListener = listener;
        }
    }

    public interface OnItemClickListener {
        void onClickInfo(POS_Category category);
    }

}
