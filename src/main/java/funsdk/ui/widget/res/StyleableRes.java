package funsdk.ui.widget.res;

import com.aldarel.bmguardr.R;

public class StyleableRes {
    public static final int[] XMSeekBar = R.styleable.XMSeekBar;
    public static final int XMSeekBar_android_max = R.styleable.XMSeekBar_android_max;
    public static final int XMSeekBar_android_progress = R.styleable.XMSeekBar_android_progress;
    public static final int XMSeekBar_android_textColor = R.styleable.XMSeekBar_android_textColor;
    public static final int XMSeekBar_android_textSize = R.styleable.XMSeekBar_android_textSize;
    public static final int XMSeekBar_imageHeight = R.styleable.XMSeekBar_imageHeight;
    public static final int XMSeekBar_imageWidth = R.styleable.XMSeekBar_imageWidth;
    public static final int XMSeekBar_leftSrc = R.styleable.XMSeekBar_leftSrc;
    public static final int XMSeekBar_leftText = R.styleable.XMSeekBar_leftText;
    public static final int XMSeekBar_rightSrc = R.styleable.XMSeekBar_rightSrc;
    public static final int XMSeekBar_rightText = R.styleable.XMSeekBar_rightText;
    public static final int[] XTabBar = R.styleable.XTabBar;
    public static final int XTabBar_Text1 = R.styleable.XTabBar_Text1;
    public static final int XTabBar_Text2 = R.styleable.XTabBar_Text2;
    public static final int XTabBar_Text3 = R.styleable.XTabBar_Text3;
    public static final int XTabBar_Text4 = R.styleable.XTabBar_Text4;
    public static final int XTabBar_Text5 = R.styleable.XTabBar_Text5;
    public static final int XTabBar_Text6 = R.styleable.XTabBar_Text6;
    public static final int XTabBar_android_textColor = R.styleable.XTabBar_android_textColor;
    public static final int XTabBar_tb_backgroud = R.styleable.XTabBar_tb_backgroud;
}
