package com.manager.device.idr;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Results of a low-power device request (wake-up, storage).
 */
public interface IDRManagerCallBack {
    /**
     * Gets the library's failure message and its content as they came.
     */
    void onError(Message msg, MsgContent msgContent);

    void onFail(int number);

    void onStartWakeUp();

    void onSuccess(Object result);
}
