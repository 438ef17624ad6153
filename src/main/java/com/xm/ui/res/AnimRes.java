package com.xm.ui.res;

import com.aldarel.bmguardr.R;

public class AnimRes {
    public static final int show_scale_animation = R.anim.show_scale_animation;
}
