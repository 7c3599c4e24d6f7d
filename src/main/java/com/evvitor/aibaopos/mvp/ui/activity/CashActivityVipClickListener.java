/*
 * Receives the pick from VIPSearchListFragment, dismisses the fragment, and passes the chosen
 * customer to CashActivity.vips. objects[0] is the picked item, and objects[1] is a Boolean flag
 * that is read only when the item is a POS_Customer; any other first argument clears the customer
 * through vips(null).
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import com.evvitor.aibaopos.mvp.ui.fragment.dialog.VIPSearchListFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.baselibrary.callback.MyOnClickListener;

class CashActivityVipClickListener implements MyOnClickListener {
    final CashActivity activity;
    final VIPSearchListFragment fragment;
    CashActivityVipClickListener(CashActivity cashActivity, VIPSearchListFragment searchFragment) {
        this.activity = cashActivity;
        fragment = searchFragment;
    }

    @Override
    public void onClick(Object... objects) {
        // The fragment is dismissed before any branch is taken, so it closes whatever was picked.
        fragment.dismiss();
        if (objects[0] instanceof POS_Customer) {
            POS_Customer vip = (POS_Customer) objects[0];
            // The flag is unboxed directly, so when objects[0] is a customer, objects[1] must be a
            // non-null Boolean.
            boolean isModif = (Boolean) objects[1];
            if (isModif) {
                this.activity.vips((POS_Customer) objects[0]);
            } else {
                // When isModif is false, vips runs only if the pick equals the sale's current
                // customer; otherwise nothing changes.
                if (vip.equals(this.activity.mSalesH.getPos_Customer())) {
                    this.activity.vips(vip);
                }
            }
        } else {
            this.activity.vips(null);
        }
    }
}
