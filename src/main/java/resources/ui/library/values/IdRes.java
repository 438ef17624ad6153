package resources.ui.library.values;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int btn_clear = R.id.btn_clear;
    public static final int et_input = R.id.et_input;
    public static final int rl_edit_bg = R.id.rl_edit_bg;
    public static final int tv_hint = R.id.tv_hint;
    public static final int tv_hint_animation = R.id.tv_hint_animation;
    public static final int tv_hint_fixed = R.id.tv_hint_fixed;
}
