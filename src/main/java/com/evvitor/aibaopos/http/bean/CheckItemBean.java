/*
 * Mutable list row. The one-argument constructor leaves isCheck false.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 单选列表的一项：标题和是否选中
 */
public class CheckItemBean {
    public String title;
    public boolean isCheck;

    public CheckItemBean(String title) {
        this.title = title;
    }

    public CheckItemBean(String title, boolean isCheck) {
        this.title = title;
        this.isCheck = isCheck;
    }
}
