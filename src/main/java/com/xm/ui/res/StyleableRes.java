package com.xm.ui.res;

import com.aldarel.bmguardr.R;

public class StyleableRes {
    public static final int[] ScaleSeekBar = R.styleable.ScaleSeekBar;
    public static final int ScaleSeekBar_android_itemBackground = R.styleable.ScaleSeekBar_android_itemBackground;
    public static final int ScaleSeekBar_android_progress = R.styleable.ScaleSeekBar_android_progress;
    public static final int ScaleSeekBar_pointColor = R.styleable.ScaleSeekBar_pointColor;
    public static final int ScaleSeekBar_subCount = R.styleable.ScaleSeekBar_subCount;
    public static final int[] TimeAxis = R.styleable.TimeAxis;
    public static final int TimeAxis_TimeAxisAlpha = R.styleable.TimeAxis_TimeAxisAlpha;
    public static final int TimeAxis_TimeLineColor = R.styleable.TimeAxis_TimeLineColor;
    public static final int TimeAxis_TimeLineSize = R.styleable.TimeAxis_TimeLineSize;
    public static final int TimeAxis_TimeTextSize = R.styleable.TimeAxis_TimeTextSize;
    public static final int[] XMPwdEditText = R.styleable.XMPwdEditText;
    public static final int XMPwdEditText_afterAnimationHint = R.styleable.XMPwdEditText_afterAnimationHint;
    public static final int XMPwdEditText_android_hint = R.styleable.XMPwdEditText_android_hint;
    public static final int XMPwdEditText_android_maxLength = R.styleable.XMPwdEditText_android_maxLength;
    public static final int XMPwdEditText_android_text = R.styleable.XMPwdEditText_android_text;
    public static final int XMPwdEditText_android_textColor = R.styleable.XMPwdEditText_android_textColor;
    public static final int XMPwdEditText_android_textColorHint = R.styleable.XMPwdEditText_android_textColorHint;
    public static final int XMPwdEditText_android_textSize = R.styleable.XMPwdEditText_android_textSize;
    public static final int XMPwdEditText_editHeight = R.styleable.XMPwdEditText_editHeight;
    public static final int XMPwdEditText_hintAnimation = R.styleable.XMPwdEditText_hintAnimation;
    public static final int XMPwdEditText_rightSrcNor = R.styleable.XMPwdEditText_rightSrcNor;
    public static final int XMPwdEditText_rightSrcSel = R.styleable.XMPwdEditText_rightSrcSel;
}
