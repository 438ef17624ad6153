package com.xm.ui.res;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int btn_show_pwd = R.id.btn_show_pwd;
    public static final int et_pwd = R.id.et_pwd;
    public static final int tv_hint = R.id.tv_hint;
    public static final int tv_hint_animation = R.id.tv_hint_animation;
    public static final int tv_hint_fixed = R.id.tv_hint_fixed;
}
