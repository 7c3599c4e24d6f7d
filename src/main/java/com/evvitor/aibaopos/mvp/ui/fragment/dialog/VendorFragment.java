/*
 * Sets BaseVendorFragment's span count to 2; everything else is inherited.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

public class VendorFragment extends BaseVendorFragment{

    @Override
    protected int getSpanCount() {
        return 2;
    }

}
