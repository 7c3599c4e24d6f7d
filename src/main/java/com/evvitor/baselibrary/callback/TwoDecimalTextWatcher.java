/*
 * Trims an editable number in place after each change, keeping at most a set count of digits after
 * the first point.
 */
package com.evvitor.baselibrary.callback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Cuts the digits typed after the decimal point down to two. Keeps no state, so one instance can
 * watch several fields.
 */
public class TwoDecimalTextWatcher implements TextWatcher {
    private final int decimals;

    public TwoDecimalTextWatcher() {
        this(2);
    }

    protected TwoDecimalTextWatcher(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dot = s.toString().indexOf('.');
        // With "12.3456" and two decimals, dot is 2 and everything from index 5 on goes, leaving
        // "12.34"; the delete re-enters afterTextChanged, which then finds nothing to cut.
        if (dot >= 0 && s.length() > dot + 1 + decimals) {
            s.delete(dot + 1 + decimals, s.length());
        }
    }
}
