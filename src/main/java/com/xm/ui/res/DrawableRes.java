package com.xm.ui.res;

import com.aldarel.bmguardr.R;

public class DrawableRes {
    public static final int ic_water = R.drawable.ic_water;
    public static final int icon_pwd_hide_nor = R.drawable.icon_pwd_hide_nor;
    public static final int icon_pwd_hide_sel = R.drawable.icon_pwd_hide_sel;
}
