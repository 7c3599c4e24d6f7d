// Stand-in for FlycoTabLayout's MsgView (com.flyco.tablayout): the red count bubble on a tab.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {
    /**
     * Only a Context constructor: FlycoTabLayout's MsgView also takes an AttributeSet and reads
     * its colour and corner radius from its mv_ attributes, while this stub fixes a red fill, a
     * large radius and white 10sp text in code.
     */
    public MsgView(Context context) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(100);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
    }
}
