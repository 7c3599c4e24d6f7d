/*
 * Sets BaseUnitFragment's span count to 4; everything else is inherited.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

public class UnitFragment extends BaseUnitFragment{
    @Override
    protected int getSpanCount() {
        return 4;
    }
}
