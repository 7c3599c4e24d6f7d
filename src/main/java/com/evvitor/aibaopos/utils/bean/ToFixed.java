package com.evvitor.aibaopos.utils.bean;

/**
 * Decimal places of quantities: one, two (the default) or three.
 */
public enum ToFixed {
    ONE, TWO, THREE
}
