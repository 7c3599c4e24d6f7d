/*
 * Two constants; name() gives the one-letter text and valueOf parses it back.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 销售状态: S 零售, W 批发. The sale header keeps the name ("S"/"W").
 */
public enum SaleStatus {
    S, W
}
