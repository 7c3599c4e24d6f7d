/*
 * Adds a presenter slot to MyBaseActivity; nothing here assigns it.
 */
package com.evvitor.aibaopos.base;

/**
 * Phone flavor screen base; P is the screen's presenter, if it has one.
 */
public abstract class MyActivity<P> extends MyBaseActivity {
    protected P mPresenter;
}
