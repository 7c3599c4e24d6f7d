/*
 * Gives every grid item the same margin on all four sides, half the requested spacing converted
 * from dp to px, so two neighbouring items are separated by the full spacing.
 */
package com.evvitor.aibaopos.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距：横向 h、纵向 v（dp）
 */
public class GridLayoutSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int h;
    private final int v;

    public GridLayoutSpacesItemDecoration(int h, int v) {
        this.h = h;
        this.v = v;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float d = view.getResources().getDisplayMetrics().density;
        // With h = 10 and density 2, each side gets 10 px and neighbours sit 20 px apart; the cast
        // truncates any fraction.
        int hp = (int) (h * d / 2), vp = (int) (v * d / 2);
        outRect.set(hp, vp, hp, vp);
    }
}
