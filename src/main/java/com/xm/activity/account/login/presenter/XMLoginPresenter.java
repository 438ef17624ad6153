package com.xm.activity.account.login.presenter;

import android.os.Message;

import com.lib.MsgContent;
import com.manager.account.BaseAccountManager;
import com.manager.account.XMAccountManager;
import com.xm.activity.account.login.contract.XMLoginContract;
import com.xm.activity.base.XMBasePresenter;

/**
 * Logs in to the cloud account through the account manager and reports the outcome to the login screen.
 */
public class XMLoginPresenter extends XMBasePresenter<XMAccountManager> {
    /** The login kind for an account and its password. */
    private static final int LOGIN_BY_ACCOUNT = 1;
    private final XMLoginContract.ILoginView view;

    public XMLoginPresenter(XMLoginContract.ILoginView view) {
        this.view = view;
    }

    @Override
    protected XMAccountManager getManager() {
        return XMAccountManager.getInstance();
    }

    public void loginByAccount(String username, String password) {
        manager.login(username, password, LOGIN_BY_ACCOUNT, new BaseAccountManager.OnAccountManagerListener() {
            @Override
            public void onSuccess(int msgId) {
                view.onLoginResult(true, 0);
            }

            @Override
            public void onFailed(int msgId, int errorId) {
                view.onLoginResult(false, errorId);
            }

            @Override
            public void onFunSDKResult(Message message, MsgContent msgContent) {
            }
        });
    }
}
