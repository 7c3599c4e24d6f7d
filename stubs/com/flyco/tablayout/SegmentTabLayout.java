// Stand-in for FlycoTabLayout's SegmentTabLayout (com.flyco.tablayout), which no registry serves:
// a segmented control whose tabs select, report the selection and can show a count bubble.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

public class SegmentTabLayout extends LinearLayout {
    private static final int SELECTED = 0xFF3F8CFF;

    private final List<TextView> mTitles = new ArrayList<>();
    private final List<MsgView> mMsgs = new ArrayList<>();
    private int mCurrent;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Nothing is checked here, and empty titles just leave no tabs; the library throws
     * IllegalStateException for null or empty titles.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        mTitles.clear();
        mMsgs.clear();
        mCurrent = 0;
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(-1, -1));
            MsgView msg = new MsgView(getContext());
            msg.setVisibility(GONE);
            tab.addView(msg, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(tab, new LayoutParams(0, -1, 1));
            mTitles.add(title);
            mMsgs.add(msg);
        }
        updateTabs();
    }

    private void select(int position) {
        if (position == mCurrent) {
            if (mListener != null) mListener.onTabReselect(position);
            return;
        }
        mCurrent = position;
        updateTabs();
        if (mListener != null) mListener.onTabSelect(position);
    }

    private void updateTabs() {
        for (int i = 0; i < mTitles.size(); i++) {
            boolean selected = i == mCurrent;
            mTitles.get(i).setBackgroundColor(selected ? SELECTED : Color.TRANSPARENT);
            mTitles.get(i).setTextColor(selected ? Color.WHITE : SELECTED);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public MsgView getMsgView(int position) {
        return mMsgs.get(position);
    }

    /**
     * Any number is shown as its digits, and a position past the last tab throws; the library
     * shows a dot for zero or less and 99+ above 99, and it clamps the position to the last tab.
     */
    public void showMsg(int position, int num) {
        MsgView msg = mMsgs.get(position);
        msg.setText(String.valueOf(num));
        msg.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        mMsgs.get(position).setVisibility(GONE);
    }

    /** Moves the bubble by the given dp: right by leftDp, up by bottomDp. */
    public void setMsgMargin(int position, float leftDp, float bottomDp) {
        MsgView msg = mMsgs.get(position);
        msg.setTranslationX(dp(leftDp));
        msg.setTranslationY(-dp(bottomDp));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
