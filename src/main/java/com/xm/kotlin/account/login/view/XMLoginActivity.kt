/*
 * Login screen: onCreate inflates the layout and wires the login button, whose click shows the
 * wait dialog and passes the two field texts to the presenter. The presenter later calls
 * onLoginResult, which closes the dialog and then either shows the failure with its error id or
 * opens the main screen. The presenter comes from createPresenter, which the base class calls in
 * onCreate before initViews runs.
 */
package com.xm.kotlin.account.login.view

import android.os.Bundle
import android.widget.Toast
import com.xm.kotlin.account.login.contract.XMLoginContract
import com.xm.kotlin.account.login.presenter.XMLoginPresenter
import com.xm.kotlin.base.XMBaseActivity
import com.xm.kotlin.main.XMMainActivity
import com.aldarel.bmguardr.R
import com.xm.ui.widget.BtnColorBK
import com.xm.ui.widget.XMEditText
import com.xm.ui.widget.XMPwdEditText

class XMLoginActivity: XMBaseActivity<XMLoginPresenter>(),XMLoginContract.IXMLoginView {

    private var etUserName: XMEditText? = null
    private var etPassword: XMPwdEditText? = null
    private var loginButton: BtnColorBK? = null

    private fun initViews(){
        etUserName = findViewById(R.id.et_account_username)
        etPassword = findViewById(R.id.et_account_pwd)
        loginButton = findViewById(R.id.login_page_btn_login)
        loginButton!!.setOnClickListener{
            showWaitDialog()
            presenter!!.loginByAccount(etUserName!!.editText,etPassword!!.editText)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.funsdk_xm_activity_login)
        initViews()
    }

    override fun onLoginResult(isSucceed: Boolean, errorId: Int) {
        hideWaitDialog()
        if (!isSucceed){
            // Example: errorId -1 shows the translated failure text followed by ":-1" for the long
            // toast duration.
            showToast(getString(R.string.libfunsdk_login_failed)+":"+errorId,Toast.LENGTH_LONG)
        }else{
            turnToActivity(XMMainActivity::class.java)
        }
    }

    override fun createPresenter(): XMLoginPresenter {
        return XMLoginPresenter(this)
    }
}
