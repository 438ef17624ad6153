package lib.ui.res.values;

import com.aldarel.bmguardr.R;

public class DrawableRes {
    public static final int battery_low_bg = R.drawable.battery_low_bg;
    public static final int battery_normal_bg = R.drawable.battery_normal_bg;
}
