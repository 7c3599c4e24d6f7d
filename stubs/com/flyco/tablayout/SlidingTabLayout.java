// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), which no registry serves:
// a scrolling row of tabs bound to a support ViewPager, with an underline under the current page.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView {
    private static final int SELECTED = 0xFF3F8CFF;

    private final LinearLayout mTabs;
    private final Paint mIndicator = new Paint();
    private ViewPager mPager;
    private OnTabSelectListener mListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mIndicator.setColor(SELECTED);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(-2, -1));
    }

    /**
     * Nothing is checked here; the library throws IllegalStateException for a null pager or
     * adapter, for empty titles, or for a title count that differs from the page count.
     */
    public void setViewPager(ViewPager pager, String[] titles) {
        mPager = pager;
        mTabs.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean reselect = mPager.getCurrentItem() == position;
                    // the page is switched before the listener hears of it
                    mPager.setCurrentItem(position);
                    if (mListener == null) return;
                    if (reselect) mListener.onTabReselect(position);
                    else mListener.onTabSelect(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(-2, -1, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        updateTabs();
    }

    /**
     * The underline jumps once a page is selected, and the row is never scrolled to that tab; the
     * library slides the underline with the swipe and scrolls the tab into view.
     */
    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == mPager.getCurrentItem() ? SELECTED : Color.DKGRAY);
        }
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPager == null || mPager.getCurrentItem() >= mTabs.getChildCount()) return;
        View tab = mTabs.getChildAt(mPager.getCurrentItem());
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), mIndicator);
    }
}
