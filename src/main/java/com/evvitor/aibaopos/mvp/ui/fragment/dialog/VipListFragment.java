/*
 * Sets BaseVipListFragment's span count to 1 and getLeftRight to 30; everything else is inherited.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

public class VipListFragment extends BaseVipListFragment {
    @Override
    protected int getLeftRight() {
        return 30;
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }
}
