/*
 * Pairs a presenter that logs in by account and password with a view receiving the result and
 * code.
 */
package com.xm.kotlin.account.login.contract;

/**
 * @function: 账号登录契约类, 约束中间层方法和界面回调方法
 */
public interface XMLoginContract {
    interface IXMLoginPresenter{
        void loginByAccount(String account, String pwd);//登录
    }

    interface IXMLoginView{
        void onLoginResult(boolean result, int code);//登录回调
    }
}
