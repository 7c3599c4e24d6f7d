/*
 * Holds one scanned code as a plain value with a getter and setter.
 */
package com.evvitor.aibaopos.pda;

/**
 * One row of PdaScanActivity's list: a code the scanner service sent.
 */
public class ScanModel {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
