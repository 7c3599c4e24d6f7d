/*
 * Checks XCDropDownListView under Robolectric: choosing an entry must show its text in the first
 * child and report its index to the listener, and replacing the items must change what getItem
 * returns.
 */
package com.evvitor.aibaopos.view.widget;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XCDropDownListViewTest {

    @Test
    public void selectItemShowsTheEntryAndCallsTheListener() {
        XCDropDownListView view = new XCDropDownListView(RuntimeEnvironment.getApplication());
        List<Integer> picked = new ArrayList<>();
        view.setItemsData(Arrays.asList("全部", "未结清", "已结清"));
        // This selection happens before the listener is set, so picked ending as [2] means it is
        // not replayed when the listener registers.
        view.selectItem(1);
        view.setOnItemClickListener(picked::add);
        view.selectItem(2);
        assertEquals("[2]", picked.toString());
        assertEquals("已结清", ((TextView) view.getChildAt(0)).getText().toString());
        view.setItemsData(Arrays.asList("普通", "组合"));
        assertEquals("组合", view.getItem(1));
    }
}
