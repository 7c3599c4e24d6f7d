/*
 * Holds the three strings of a field description plus drawing options. alignment, barCode and
 * maxLines start as null, false and 0 until their setters run, and only describe, getMethod and
 * barCode can be read back.
 */
package com.evvitor.aibaopos.bean;

import android.text.Layout;

/**
 * One field placed on a label template, with how it is drawn.
 */
public class DescribeBean {

    private String fieldName;
    private String getMethod;
    private String describe;
    private Layout.Alignment alignment;
    private boolean barCode;
    private int maxLines;

    /**
     * Drawing options keep their defaults here; they are set after construction.
     */
    public DescribeBean(String fieldName, String getMethod, String describe) {
        this.fieldName = fieldName;
        this.getMethod = getMethod;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public String getGetMethod() {
        return getMethod;
    }

    public boolean isBarCode() {
        return barCode;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setBarCode(boolean barCode) {
        this.barCode = barCode;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
