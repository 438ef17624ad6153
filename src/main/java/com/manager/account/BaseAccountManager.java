package com.manager.account;

import android.os.Message;

import com.lib.MsgContent;
import com.manager.base.BaseManager;

/**
 * Base of the account managers: the listeners they report to.
 */
public abstract class BaseAccountManager extends BaseManager {
    public interface OnAccountManagerListener {
        void onSuccess(int msgId);

        void onFailed(int msgId, int errorId);

        /**
         * Called after onSuccess or onFailed with the raw SDK message, for callers that need more
         * than the codes.
         */
        void onFunSDKResult(Message message, MsgContent msgContent);
    }

    public interface OnDevStateListener {
        /** The device's state in DevDataCenter was refreshed. */
        void onUpdateDevState(String devId);

        void onUpdateCompleted();
    }
}
