package com.manager.device.config;

/**
 * What follows a wrong device password (error -11301): the password typed in its place is kept for the device,
 * and the request that failed is sent again.
 */
public class PwdErrorManager {
    /**
     * The holder of the failed request resends it when this fires.
     */
    public interface OnRepeatSendMsgListener {
        /** msgId: the message of the request that failed, to be sent again. */
        void onSendMsg(int msgId);
    }
}
