/*
 * Five constants with no fields; ordinal 0 is 批发价1 and ordinal 4 is 批发价5.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 批发客户等级的批发价档.
 */
public enum WholePriceType {
    批发价1, 批发价2, 批发价3, 批发价4, 批发价5
}
