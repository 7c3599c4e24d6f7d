/*
 * Two constants with no fields, P at ordinal 0 and Z at ordinal 1.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 计量方式: P 按件, Z 计重.
 */
public enum MeasureFlag {
    P, Z
}
