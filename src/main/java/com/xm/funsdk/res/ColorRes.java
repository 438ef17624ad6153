package com.xm.funsdk.res;

import com.aldarel.bmguardr.R;

public class ColorRes {
    public static final int black = R.color.black;
    public static final int default_normal_text_color = R.color.default_normal_text_color;
}
