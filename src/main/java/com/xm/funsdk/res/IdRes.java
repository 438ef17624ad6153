package com.xm.funsdk.res;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int et_account_pwd = R.id.et_account_pwd;
    public static final int et_account_username = R.id.et_account_username;
    public static final int login_page_btn_login = R.id.login_page_btn_login;
}
