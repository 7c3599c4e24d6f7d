/*
 * Dialog fragment base whose isPhone check always returns true.
 */
package com.evvitor.aibaopos.base;

public abstract class MyDialogFragment extends MyBaseDialogFragment {
    @Override
    protected boolean isPhone() {
        return true;
    }
}
