/*
 * Lists DescribeBean descriptions as tappable labels and hands the tapped bean to a single click
 * listener. The adapter uses the list passed to its constructor and reads it on every bind. Item
 * ids are the positions themselves.
 */
package com.evvitor.aibaopos.mvp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.bean.DescribeBean;
import com.evvitor.baselibrary.base.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TagTemplateLabelAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The constructor replaces this with the caller's list, which is used directly and not copied.
     */
    private List <DescribeBean> describeBeans=new ArrayList<>();

    private TagTemplateLabelAdapter.OnItemClickListener clickListener;

    public TagTemplateLabelAdapter(List<DescribeBean> describeBeans) {
        this.describeBeans = describeBeans;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_tag_label, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final DescribeBean describeBean=describeBeans.get(position);
        ((ItemViewHolder)holder).labelName.setText(describeBean.getDescribe());
        ((ItemViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener !=null){
                    clickListener.onClick(describeBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return describeBeans.size();
    }

    /**
     * Only the first listener is kept, and later calls do nothing.
     */
    public void setClickListener(TagTemplateLabelAdapter.OnItemClickListener listener) {
        if (clickListener==null){
            clickListener=listener;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class ItemViewHolder extends BaseViewHolder {

        private TextView labelName;

        public ItemViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindViews() {
            labelName = (TextView) findViewById(R.id.tag_template_label);
        }
    }
    public interface OnItemClickListener {
        void onClick(DescribeBean describeBean);
    }
}
