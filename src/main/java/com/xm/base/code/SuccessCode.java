package com.xm.base.code;

/**
 * The codes the servers answer a successful request with.
 */
public enum SuccessCode implements ResultCode {
    OK(0, "success"),
    HTTP_OK(200, "success"),
    BUSINESS_OK(2000, "success");

    private final int code;
    private final String message;

    SuccessCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
