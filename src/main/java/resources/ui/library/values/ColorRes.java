package resources.ui.library.values;

import com.aldarel.bmguardr.R;

public class ColorRes {
    public static final int default_normal_text_color = R.color.default_normal_text_color;
    public static final int hint_color = R.color.hint_color;
    public static final int invalid_red = R.color.invalid_red;
    public static final int transparent = R.color.transparent;
}
