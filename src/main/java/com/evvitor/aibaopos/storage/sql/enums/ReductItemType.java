/*
 * Four constants with ALL first; nothing beyond name and ordinal tells them apart.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 满减促销的商品范围: 全部, 指定商品, 指定品牌, 指定类别.
 */
public enum ReductItemType {
    ALL, SKU, BRAND, CATEGORY
}
