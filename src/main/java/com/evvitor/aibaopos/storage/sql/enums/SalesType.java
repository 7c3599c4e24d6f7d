/*
 * Five constants; valueOf on stored text must match a name exactly, including case.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 单据类型: S 销售, R 退货, W 批发, IN 入库, OUT 出库. Stored by name.
 */
public enum SalesType {
    S, R, W, IN, OUT
}
