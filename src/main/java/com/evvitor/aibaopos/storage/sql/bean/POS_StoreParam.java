/*
 * Holds one store parameter as a code and a value, both text; the reader must parse any number or
 * flag out of ParamValue.
 */
package com.evvitor.aibaopos.storage.sql.bean;

/**
 * 门店参数 (table POS_StoreParam), one value per parameter code.
 */
public class POS_StoreParam extends PosBean {

    private String ParamCode;
    private String ParamValue;

    public void setParamCode(String ParamCode) {
        this.ParamCode = ParamCode;
    }

    public String getParamValue() {
        return ParamValue;
    }

    public void setParamValue(String ParamValue) {
        this.ParamValue = ParamValue;
    }
}
