/*
 * Four one-letter constants; valueOf with any other letter throws IllegalArgumentException.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 促销类型: S 特价, C 买赠, F 满减, D 满折.
 */
public enum PromType {
    S, C, F, D
}
