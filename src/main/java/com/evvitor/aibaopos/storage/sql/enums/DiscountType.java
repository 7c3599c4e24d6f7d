/*
 * Seven constants with no fields: ordinal 0 is 无, 1 is 零售折扣价, then 会员价1 to 会员价5.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 会员等级的价格规则: 无, 零售价乘折扣率, 会员价1-5. The names are shown to the user.
 */
public enum DiscountType {
    无, 零售折扣价, 会员价1, 会员价2, 会员价3, 会员价4, 会员价5
}
