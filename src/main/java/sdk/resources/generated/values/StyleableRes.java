package sdk.resources.generated.values;

import com.aldarel.bmguardr.R;

public class StyleableRes {
    public static final int[] SimpleProgressBar = R.styleable.SimpleProgressBar;
    public static final int SimpleProgressBar_PbColor = R.styleable.SimpleProgressBar_PbColor;
    public static final int SimpleProgressBar_android_text = R.styleable.SimpleProgressBar_android_text;
    public static final int SimpleProgressBar_android_textColor = R.styleable.SimpleProgressBar_android_textColor;
    public static final int[] SpinnerSelectItem = R.styleable.SpinnerSelectItem;
    public static final int SpinnerSelectItem_left_padding = R.styleable.SpinnerSelectItem_left_padding;
    public static final int SpinnerSelectItem_right_padding = R.styleable.SpinnerSelectItem_right_padding;
    public static final int SpinnerSelectItem_right_text = R.styleable.SpinnerSelectItem_right_text;
    public static final int SpinnerSelectItem_tip = R.styleable.SpinnerSelectItem_tip;
    public static final int SpinnerSelectItem_tip_style = R.styleable.SpinnerSelectItem_tip_style;
    public static final int SpinnerSelectItem_title = R.styleable.SpinnerSelectItem_title;
}
