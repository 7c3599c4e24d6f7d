/*
 * Three one-letter constants that carry no data beyond name and ordinal.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 商品类型: N 普通 (stock kept), S 服务 (no stock), G 组合 (made of other items).
 */
public enum ItemType {
    N, S, G
}
