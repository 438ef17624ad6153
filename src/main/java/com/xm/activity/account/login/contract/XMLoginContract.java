package com.xm.activity.account.login.contract;

/**
 * The login screen and what its presenter tells it.
 */
public interface XMLoginContract {
    interface ILoginView {
        /**
         * errorId is the SDK's (negative) error code when result is false, 0 otherwise.
         */
        void onLoginResult(boolean result, int errorId);
    }
}
