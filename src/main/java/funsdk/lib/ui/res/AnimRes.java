package funsdk.lib.ui.res;

import com.aldarel.bmguardr.R;

public class AnimRes {
    public static final int quick_left_in = R.anim.quick_left_in;
    public static final int quick_left_out = R.anim.quick_left_out;
    public static final int quick_right_in = R.anim.quick_right_in;
    public static final int quick_right_out = R.anim.quick_right_out;
}
