/*
 * Common envelope for replies parsed whole (dataOnly false). Subclasses add a typed data field,
 * while calls with no payload, such as deletes, parse straight into BaseBean. Nothing here checks
 * success or errorCode, so callers read them.
 */
package com.evvitor.aibaopos.http.bean.Base;

/**
 * 服务器应答的外层：code、errorCode（0 = 成功）、msg、success
 */
public class BaseBean {

    private int code;
    private int errorCode;
    private String msg;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
