package resources.ui.library.values;

import com.aldarel.bmguardr.R;

public class StyleableRes {
    public static final int[] VolumeView = R.styleable.VolumeView;
    public static final int VolumeView_LevelColor = R.styleable.VolumeView_LevelColor;
    public static final int VolumeView_LevelCount = R.styleable.VolumeView_LevelCount;
    public static final int[] XImageBtn = R.styleable.XImageBtn;
    public static final int XImageBtn_NormalImage = R.styleable.XImageBtn_NormalImage;
    public static final int XImageBtn_SelectedImage = R.styleable.XImageBtn_SelectedImage;
    public static final int[] XMEditText = R.styleable.XMEditText;
    public static final int XMEditText_afterAnimationHint = R.styleable.XMEditText_afterAnimationHint;
    public static final int XMEditText_android_background = R.styleable.XMEditText_android_background;
    public static final int XMEditText_android_gravity = R.styleable.XMEditText_android_gravity;
    public static final int XMEditText_android_hint = R.styleable.XMEditText_android_hint;
    public static final int XMEditText_android_maxLength = R.styleable.XMEditText_android_maxLength;
    public static final int XMEditText_android_text = R.styleable.XMEditText_android_text;
    public static final int XMEditText_android_textColor = R.styleable.XMEditText_android_textColor;
    public static final int XMEditText_android_textColorHint = R.styleable.XMEditText_android_textColorHint;
    public static final int XMEditText_android_textSize = R.styleable.XMEditText_android_textSize;
    public static final int XMEditText_editHeight = R.styleable.XMEditText_editHeight;
    public static final int XMEditText_hintAnimation = R.styleable.XMEditText_hintAnimation;
    public static final int XMEditText_rightSrcNor = R.styleable.XMEditText_rightSrcNor;
    public static final int XMEditText_rightSrcSel = R.styleable.XMEditText_rightSrcSel;
    public static final int XMEditText_showBtnInit = R.styleable.XMEditText_showBtnInit;
    public static final int XMEditText_showRightBtn = R.styleable.XMEditText_showRightBtn;
    public static final int XMEditText_showTopHint = R.styleable.XMEditText_showTopHint;
}
