package com.archie.netlibrary.okhttp.exception;

/**
 * Stand-in for the OkHttp wrapper library's request failure: ecode is the transport code
 * (-1 no answer, -2 unreadable reply) or the envelope's code; errorCode is the server's business
 * errorCode (0 when there is none).
 */
public class OkHttpException extends Exception {

    public static final int NETWORK_ERROR = -1;
    public static final int JSON_ERROR = -2;

    private final int ecode;
    private final String emsg;
    private final int errorCode;

    public OkHttpException(int ecode, String emsg) {
        this(ecode, emsg, 0);
    }

    public OkHttpException(int ecode, String emsg, int errorCode) {
        super(emsg == null ? "" : emsg);
        this.ecode = ecode;
        this.emsg = emsg == null ? "" : emsg;
        this.errorCode = errorCode;
    }

    public int getEcode() {
        return ecode;
    }

    public String getEmsg() {
        return emsg;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
