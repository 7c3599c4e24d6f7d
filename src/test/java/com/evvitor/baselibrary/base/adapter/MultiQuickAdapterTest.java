package com.evvitor.baselibrary.base.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MultiQuickAdapterTest {

    class Rows extends MultiQuickAdapter<String, Rows.Holder> {
        Rows(List<String> data) {
            super(android.R.layout.simple_list_item_2, data);
        }

        @Override
        protected void convert(Holder helper, String item) {
            helper.setText(android.R.id.text1, item).addOnClickListener(android.R.id.text2);
        }

        class Holder extends BaseViewHolder {
            Holder(View view) {
                super(view);
            }
        }
    }

    private final List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));
    private final Rows adapter = new Rows(data);
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    @Test
    public void showsTheCallersListAndReportsRowAndChildClicks() {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        layout();
        assertSame(data, adapter.getData());
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof Rows.Holder);
        data.add("d");
        adapter.notifyDataSetChanged();
        layout();
        assertEquals(4, list.getChildCount());

        int[] clicked = {-1, -1, 0};
        adapter.setOnItemClickListener((a, v, position) -> clicked[0] = position);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            clicked[1] = position;
            clicked[2] = v.getId();
        });
        list.getChildAt(1).performClick();
        list.getChildAt(3).findViewById(android.R.id.text2).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(3, clicked[1]);
        assertEquals(android.R.id.text2, clicked[2]);

        List<String> other = new ArrayList<>(Arrays.asList("x"));
        adapter.setNewData(other);
        layout();
        assertSame(other, adapter.getData());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void asksForTheNextPageOnceUntilTheLastPageCameIn() {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        int[] requests = {0};
        adapter.setOnLoadMoreListener(() -> requests[0]++, list);
        layout();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, requests[0]);
        adapter.notifyDataSetChanged();
        layout();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, requests[0]);   // still waiting for that page

        data.add("d");
        adapter.loadMoreComplete();
        layout();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, requests[0]);

        adapter.loadMoreEnd(false);
        layout();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, requests[0]);
    }
}
