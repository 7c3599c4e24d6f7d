// Stand-in for FlycoTabLayout's UnreadMsgUtils (com.flyco.tablayout): sizes a count bubble.
package com.flyco.tablayout.utils;

import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {
    public static void setSize(MsgView msgView, int sizePx) {
        // A null view throws here; the library returns without doing anything.
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        lp.width = sizePx;
        lp.height = sizePx;
        msgView.setLayoutParams(lp);
    }
}
