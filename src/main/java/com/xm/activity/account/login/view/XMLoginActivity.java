/*
 * Login screen that sends the typed account and password to its presenter when the login button is
 * tapped. On the presenter's result callback it either shows a toast with the error code or opens
 * the main activity.
 */
package com.xm.activity.account.login.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.xm.activity.account.login.contract.XMLoginContract;
import com.xm.activity.account.login.presenter.XMLoginPresenter;
import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.main.XMMainActivity;
import com.xm.ui.widget.BtnColorBK;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XMPwdEditText;

import com.aldarel.bmguardr.R;

public class XMLoginActivity extends XMBaseActivity<XMLoginPresenter> implements XMLoginContract.ILoginView {


    private XMEditText		accountEdit;
    private XMPwdEditText 	pwdEdit;
    private BtnColorBK		loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById looks up the three widgets
        // in it.
        setContentView(R.layout.funsdk_xm_activity_login);
        initViews();
    }

    private void initViews() {
        accountEdit = findViewById(R.id.et_account_username);
        pwdEdit = findViewById(R.id.et_account_pwd);
        loginButton = findViewById(R.id.login_page_btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginByAccount(accountEdit.getEditText(),pwdEdit.getEditText());
            }
        });
    }

    @Override
    public void onLoginResult(boolean result, int errorId) {
        if (!result){
            // On failure the toast text is the failed-login string, a colon and the code, so
            // errorId 5 gives "<failed text>:5".
            showToast(getString(R.string.libfunsdk_login_failed) + ":" + errorId,Toast.LENGTH_LONG);
        }else {
            turnToActivity(XMMainActivity.class);
        }
    }

    @Override
    public XMLoginPresenter getPresenter() {
        // Builds a new presenter bound to this view on each call.
        return new XMLoginPresenter(this);
    }
}
