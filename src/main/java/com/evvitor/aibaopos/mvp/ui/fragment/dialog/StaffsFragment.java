/*
 * Staff grid from BaseStaffsFragment laid out in two columns.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

public class StaffsFragment extends BaseStaffsFragment {
    @Override
    protected int getSpanCount() {
        return 2;
    }
}
