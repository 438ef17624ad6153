package com.xm.ui.res;

import com.aldarel.bmguardr.R;

public class ColorRes {
    public static final int default_normal_text_color = R.color.default_normal_text_color;
    public static final int gray_424242 = R.color.gray_424242;
    public static final int hint_color = R.color.hint_color;
    public static final int wnd_cover_gray = R.color.wnd_cover_gray;
}
