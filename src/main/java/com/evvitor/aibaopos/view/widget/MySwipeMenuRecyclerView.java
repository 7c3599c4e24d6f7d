/*
 * A plain RecyclerView that accepts a SwipeItemClickListener but neither keeps nor calls it, so
 * item clicks have to be handled in the adapter.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表控件；条目点击由适配器处理
 */
public class MySwipeMenuRecyclerView extends RecyclerView {

    public MySwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 条目点击由适配器处理，这里不另设 */
    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
    }

    public interface SwipeItemClickListener {
        void onItemClick(android.view.View itemView, int position);
    }
}
