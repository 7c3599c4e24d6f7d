/*
 * Reserves space between RecyclerView cells and paints it in one colour. getItemOffsets makes the
 * room for each cell, and onDraw then fills that room behind each child, using the child's current
 * bounds.
 */
package com.evvitor.aibaopos.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Coloured gaps of size px between the cells of a grid: below every cell, and right of every cell
 * but the last of its row.
 */
public class GridItemDivider extends RecyclerView.ItemDecoration {
    private final int size;
    private final Paint paint = new Paint();

    public GridItemDivider(int size, @ColorInt int color) {
        this.size = size;
        paint.setColor(color);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager is treated as one column, so every cell counts as the last in
        // its row.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // Assumes every item fills one span: with 3 spans, positions 2, 5 and 8 get no right gap.
        // NO_POSITION (-1) gives 0 % spans == 0, so it also gets none.
        boolean lastInRow = (position + 1) % spans == 0;
        outRect.set(0, 0, lastInRow ? 0 : size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip reaches size past the right edge to fill the corner where the two
            // gaps meet.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            // The right strip covers the child's full height.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }
}
