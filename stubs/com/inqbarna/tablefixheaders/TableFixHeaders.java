// Stand-in for the TableFixHeaders view (com.inqbarna.tablefixheaders, a fork no registry serves):
// a table that scrolls both ways while its header row and first column stay in place.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

public class TableFixHeaders extends FrameLayout {
    private TextSampleTableAdapter<?> mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TextSampleTableAdapter<?> adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        build();
    }

    /** Header row over a vertical scroll of [fixed column | rows scrolling sideways with the header]. */
    private void build() {
        removeAllViews();
        if (mAdapter == null) return;
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout head = new LinearLayout(c);
        LinearLayout headCells = new LinearLayout(c);
        SyncScroll headScroll = new SyncScroll(c);
        headScroll.addView(headCells);
        addCell(head, -1, 0);
        for (int col = 1; col < mAdapter.getColumnCount(); col++) addCell(headCells, -1, col);
        head.addView(headScroll);
        root.addView(head);

        LinearLayout body = new LinearLayout(c);
        LinearLayout fixed = new LinearLayout(c);
        fixed.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rows = new LinearLayout(c);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < mAdapter.getRowCount(); row++) {
            addCell(fixed, row, 0);
            LinearLayout line = new LinearLayout(c);
            for (int col = 1; col < mAdapter.getColumnCount(); col++) addCell(line, row, col);
            rows.addView(line);
        }
        SyncScroll bodyScroll = new SyncScroll(c);
        bodyScroll.addView(rows);
        body.addView(fixed);
        body.addView(bodyScroll);
        ScrollView vertical = new ScrollView(c);
        vertical.addView(body);
        root.addView(vertical);

        headScroll.partner = bodyScroll;
        bodyScroll.partner = headScroll;
        addView(root);
    }

    private void addCell(LinearLayout parent, int row, int col) {
        if (col >= mAdapter.getColumnCount()) return;
        // Every cell is made at once with no view to reuse, so getView always inflates a new one;
        // the library builds and recycles only the cells on screen.
        parent.addView(mAdapter.getView(row, col, null, parent),
                new LinearLayout.LayoutParams(mAdapter.getWidth(col), mAdapter.getHeight(row)));
    }

    /** A sideways scroll that moves its partner with it (header and body keep their columns aligned). */
    private static class SyncScroll extends HorizontalScrollView {
        HorizontalScrollView partner;

        SyncScroll(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (partner != null && partner.getScrollX() != l) partner.scrollTo(l, 0);
        }
    }
}
