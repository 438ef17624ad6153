package com.xm.funsdk.res;

import com.aldarel.bmguardr.R;

public class StringRes {
    public static final int libfunsdk_login_failed = R.string.libfunsdk_login_failed;
    public static final int waiting = R.string.waiting;
}
