/*
 * Reuses the parent's trimming with the limit raised to three digits.
 */
package com.evvitor.baselibrary.callback;

/**
 * Cuts the digits typed after the decimal point down to three.
 */
public class ThreeDecimalTextWatcher extends TwoDecimalTextWatcher {

    public ThreeDecimalTextWatcher() {
        super(3);
    }
}
