package com.scwang.smartrefresh.layout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    @Test
    public void autoRefreshCallsTheRefreshListenerAndScrollingToTheEndLoadsMoreOnce() {
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        Object[] refreshed = {null};
        int[] loads = {0};
        layout.setOnRefreshListener(refreshLayout -> refreshed[0] = refreshLayout);
        layout.setOnLoadMoreListener(refreshLayout -> loads[0]++);

        layout.autoRefresh();
        assertSame(layout, refreshed[0]);
        assertTrue(layout.isRefreshing());
        layout.finishRefresh();
        assertFalse(layout.isRefreshing());

        RecyclerView list = new RecyclerView(layout.getContext());
        list.setLayoutManager(new LinearLayoutManager(layout.getContext()));
        list.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1,
                new ArrayList<>(Collections.nCopies(60, "row"))) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        });
        layout.addView(list);
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        list.scrollBy(0, 100000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 100);
        assertEquals(1, loads[0]);      // once, until finishLoadMore
        layout.finishLoadMore();
        layout.setEnableLoadMore(false);
        list.scrollBy(0, -50);
        list.scrollBy(0, 100);
        assertEquals(1, loads[0]);
        layout.setEnableLoadMore(true);
        list.scrollBy(0, -50);
        list.scrollBy(0, 100);
        assertEquals(2, loads[0]);
    }
}
