package com.manager.base.http;

/**
 * The cloud API's reply envelope: {"code", "msg", "data"}.
 */
public class BaseResp {
    int code;
    String msg;
    /**
     * The payload is left untyped because its shape depends on the call.
     */
    Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
