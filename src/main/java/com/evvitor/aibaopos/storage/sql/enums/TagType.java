/*
 * Eleven label templates, each with a description string that getDesc returns. Ordinals follow
 * declaration order, so 预留1 and 预留2 sit at 4 and 5 between the 普通 and 鲜食 entries.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/**
 * 标签模板. The label screen lists them in this order, leaving out the two reserved ones.
 */
public enum TagType {
    普通30x20("普通标签 30×20"),
    普通40x30("普通标签 40×30"),
    普通30x20_2("普通标签 30×20 (二)"),
    普通50x30("普通标签 50×30"),
    预留1("预留模板一"),
    预留2("预留模板二"),
    鲜食40x30("鲜食标签 40×30"),
    鲜食50x30("鲜食标签 50×30"),
    标价签75x40("标价签 75×40"),
    蓝牙75x40("蓝牙标签 75×40"),
    蓝牙75x40_2("蓝牙标签 75×40 (二)");

    private final String desc;

    TagType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
