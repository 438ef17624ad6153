/* Stand-in for the camera SDK's native library (JNI layer): the receiver of its asynchronous results. */
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    /** msg.what = message id (EUIMSG), msg.arg1 = result (negative = error code), msg.arg2 = extra; details in ex. */
    int OnFunSDKResult(Message msg, MsgContent ex);
}
