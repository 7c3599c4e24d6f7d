/*
 * Item grid whose only change is setting the base SPAN_COUNT to 3 in onAttach, after the base
 * onAttach has run.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;

//商品网格布局
public class ItemGridFragment extends BaseItemGridFragment {


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SPAN_COUNT=3;
    }
}
