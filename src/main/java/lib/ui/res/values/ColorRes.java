package lib.ui.res.values;

import com.aldarel.bmguardr.R;

public class ColorRes {
    public static final int line_color = R.color.line_color;
    public static final int makingrecord_qing = R.color.makingrecord_qing;
    public static final int theme_color = R.color.theme_color;
    public static final int thumbnail_bg_color = R.color.thumbnail_bg_color;
    public static final int black = R.color.black;
    public static final int default_normal_text_color = R.color.default_normal_text_color;
}
