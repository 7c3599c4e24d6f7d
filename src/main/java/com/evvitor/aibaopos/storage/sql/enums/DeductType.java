/*
 * Three one-letter constants with no fields; only their names and ordinals differ.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 提成方式: R 提成比率(%), M 提成金额, N 不提成.
 */
public enum DeductType {
    R, M, N
}
