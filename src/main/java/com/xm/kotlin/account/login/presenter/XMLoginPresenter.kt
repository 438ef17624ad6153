/*
 * Drives account login: loginByAccount passes the user name and password to the XMAccountManager
 * singleton returned by createManager, and turns the manager's success or failure callback into
 * one onLoginResult call on the view held in iLoginView.
 */
package com.xm.kotlin.account.login.presenter

import android.os.Message
import com.lib.MsgContent
import com.manager.account.BaseAccountManager
import com.manager.account.XMAccountManager
import com.xm.kotlin.account.login.contract.XMLoginContract
import com.xm.kotlin.base.XMBasePresenter

class XMLoginPresenter(iLoginView: XMLoginContract.IXMLoginView): XMBasePresenter<XMAccountManager>(),
    XMLoginContract.IXMLoginPresenter
{
    var iLoginView: XMLoginContract.IXMLoginView? = iLoginView

    override fun loginByAccount(username: String, password: String) {
        manager!!.login(username,password,6,object :BaseAccountManager.OnAccountManagerListener{
            override fun onSuccess(msgId: Int) {
                // Success reports error id 0, so the view only needs errorId when isSucceed is
                // false.
                iLoginView!!.onLoginResult(true,0)
            }

            override fun onFailed(msgId: Int, errorId: Int) {
                iLoginView!!.onLoginResult(false,errorId)
            }

            override fun onFunSDKResult(msg: Message, ex: MsgContent) {
            }
        })
    }

    override fun createManager(): XMAccountManager {
        return XMAccountManager.getInstance()
    }

}
