package funsdk.ui.res.values;

import com.aldarel.bmguardr.R;

public class ColorRes {
    public static final int default_normal_text_color = R.color.default_normal_text_color;
    public static final int theme_color = R.color.theme_color;
    public static final int transparent = R.color.transparent;
}
