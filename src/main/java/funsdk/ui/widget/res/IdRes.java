package funsdk.ui.widget.res;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int bottom_seekbar = R.id.bottom_seekbar;
    public static final int ll = R.id.ll;
    public static final int seekbar_left_iv = R.id.seekbar_left_iv;
    public static final int seekbar_left_tv = R.id.seekbar_left_tv;
    public static final int seekbar_right_iv = R.id.seekbar_right_iv;
    public static final int seekbar_right_tv = R.id.seekbar_right_tv;
    public static final int titleLayout = R.id.titleLayout;
    public static final int viewCircle = R.id.viewCircle;
}
