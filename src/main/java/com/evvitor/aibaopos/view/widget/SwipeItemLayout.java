/*
 * Lays one row out as a full-width content view followed by menu views to its right, and reveals
 * the menus by scrolling the row left. The nested listener, attached to a RecyclerView, finds the
 * row under the finger on down, claims the gesture once it turns clearly horizontal, scrolls that
 * row with the finger and on release snaps it fully open or closed. It remembers the one open row
 * and closes it when a touch starts on another row.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可左滑的列表行：第一个子控件是内容，其余子控件是排在右侧的菜单（如删除、赠送），左滑露出
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A first child is required; the row's height comes from it alone.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int h = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            // Menus take their natural width and are forced to the content's height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            // Content fills the row's width and the menus start at its right edge, out of view
            // until the row scrolls.
            int w = i == 0 ? getWidth() : c.getMeasuredWidth();
            c.layout(x, 0, x + w, getHeight());
            x += w;
        }
    }

    /** 菜单总宽度 */
    int getMenuWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            // Uses laid-out widths, so it returns 0 before the first layout.
            if (getChildAt(i).getVisibility() != GONE) w += getChildAt(i).getWidth();
        }
        return w;
    }

    void scrollMenu(int x) {
        // Clamps to the range 0 to menu width, so a drag can neither pull the content right nor
        // scroll past the last menu.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    /**
     * 挂在 RecyclerView 上：把横向拖动交给手指下的 SwipeItemLayout，并收起其它已打开的行
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private SwipeItemLayout touched, opened;
        private float downX, downY;
        private int startScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touched = find(rv.findChildViewUnder(e.getX(), e.getY()));
                    // Touching the row that is already open keeps it open, so startScroll below is
                    // its menu width and a drag continues from there.
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                    }
                    downX = e.getX();
                    downY = e.getY();
                    startScroll = touched == null ? 0 : touched.getScrollX();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // Claims the gesture only past the touch slop and when it is more horizontal
                    // than vertical, leaving vertical drags to the list.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!dragging || touched == null) return;
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // A leftward drag makes dx negative and raises the scroll: with startScroll 0 and
                // dx -80, the row scrolls to 80.
                touched.scrollMenu(startScroll - (int) (e.getX() - downX));
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Snaps at the halfway point: with a 200 px menu, a scroll of 120 opens fully to
                // 200 and 90 closes to 0.
                boolean open = touched.getScrollX() > touched.getMenuWidth() / 2;
                touched.scrollMenu(open ? touched.getMenuWidth() : 0);
                opened = open ? touched : null;
                dragging = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private static SwipeItemLayout find(View v) {
            // Depth-first search that returns the first SwipeItemLayout at or under v; a null
            // view, or no match, gives null.
            if (v instanceof SwipeItemLayout) return (SwipeItemLayout) v;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    SwipeItemLayout s = find(g.getChildAt(i));
                    if (s != null) return s;
                }
            }
            return null;
        }
    }
}
