/*
 * Fragment base whose isPhone check always returns true.
 */
package com.evvitor.aibaopos.base;

public abstract class MyFragment extends MyBaseFragment {
    @Override
    protected boolean isPhone() {
        return true;
    }
}
