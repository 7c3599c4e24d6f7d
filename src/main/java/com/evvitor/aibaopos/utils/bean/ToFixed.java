package com.evvitor.aibaopos.utils.bean;

/**
 * Decimal places of quantities: one, two or three.
 */
public enum ToFixed {
    ONE, TWO, THREE
}
