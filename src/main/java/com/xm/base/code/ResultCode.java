/*
 * Pairs a numeric result code with its display message.
 */
package com.xm.base.code;

public interface ResultCode {
    int getCode();
    String getMessage();
}
