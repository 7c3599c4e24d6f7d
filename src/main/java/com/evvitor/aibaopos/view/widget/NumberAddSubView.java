/*
 * Steps a displayed number up or down by one and lets the host react. The constructor adds three
 * text views in the order minus, number, plus. The step buttons go through change, which clamps
 * and reports only real changes, while setNumber only updates the display and notifies nobody.
 */
package com.evvitor.aibaopos.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.utils.StringUtils;

/**
 * 数量步进器 "−  n  +"：加减改变数值（不小于 0）并回调 onValueChange，点数字回调 onValueClick
 */
public class NumberAddSubView extends LinearLayout {

    private final TextView numberView;
    /**
     * May hold a fraction; a step keeps the fractional part, so 2.5 becomes 1.5 or 3.5.
     */
    private double number;
    private OnNumberValueClickListener listener;

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView sub = button("－");
        numberView = button("0");
        TextView add = button("＋");
        sub.setOnClickListener(v -> change(-1));
        add.setOnClickListener(v -> change(1));
        numberView.setOnClickListener(v -> {
            if (listener != null) listener.onValueClick(number);
        });
    }

    private TextView button(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setMinWidth((int) (32 * getResources().getDisplayMetrics().density));
        addView(t);
        return t;
    }

    private void change(int step) {
        // At 0.5, minus gives 0 and is reported; at 0, minus gives 0 again and the early return
        // skips the callback.
        double value = Math.max(0, number + step);
        if (value == number) return;
        setNumber(value);
        if (listener != null) listener.onValueChange(value);
    }

    public void setNumber(double number) {
        this.number = number;
        numberView.setText(StringUtils.subZeroAndDot(number));
    }

    public void setOnNumberValueClickListener(OnNumberValueClickListener listener) {
        this.listener = listener;
    }

    public interface OnNumberValueClickListener {
        void onValueChange(double value);

        void onValueClick(double value);
    }
}
