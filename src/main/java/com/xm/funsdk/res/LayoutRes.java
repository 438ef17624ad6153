package com.xm.funsdk.res;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_xm_activity_login = R.layout.funsdk_xm_activity_login;
}
