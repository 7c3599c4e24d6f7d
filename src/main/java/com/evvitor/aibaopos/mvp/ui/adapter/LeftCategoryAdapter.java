/*
 * Shows categories as a left-hand list in which one row can be marked selected, and passes row
 * taps with the position and category to a listener. The marked row is whatever index mCurrentItem
 * holds when rows bind. The adapter never changes that index itself, so callers set it and
 * refresh.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.baselibrary.base.adapter.BaseAdapter;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

public class LeftCategoryAdapter extends BaseAdapter<LeftCategoryAdapter.LeftViewHolder, POS_Category> {

    /**
     * -1 means nothing is selected; any other value must be a valid index into the data for
     * getCurrentData to work.
     */
    public int mCurrentItem = -1;
    //左侧列表点击监听
    private OnItemClickListener mListener;


    @Override
    public LeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_item, parent, false);
        return new LeftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeftViewHolder holder, int position) {
        POS_Category data = getItem(position);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position, getData().get(position));
            }
        });
        holder.itemView.setSelected(mCurrentItem == position);
        holder.mLeftText.setText(data.getCateName());
    }



    public POS_Category getCurrentData() {
        // Returns null when nothing is selected or the list is empty, and otherwise the category
        // at the selected index.
        return mCurrentItem == -1 || getData().size() == 0 ? null : getData().get(mCurrentItem);
    }

    class LeftViewHolder extends BaseViewHolder {

        private TextView mLeftText;

        public LeftViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            mLeftText = (TextView) findViewById(R.id.leftText);
        }

    }

    //    左侧列表点击监听接口
    public interface OnItemClickListener {
        void onItemClick(int position, POS_Category category);
    }
    /**
     * Replaces any earlier listener, and passing null turns taps off.
     */
    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
