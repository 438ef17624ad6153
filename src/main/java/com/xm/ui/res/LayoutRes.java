package com.xm.ui.res;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_layout_xm_pwd_edittext = R.layout.funsdk_layout_xm_pwd_edittext;
}
