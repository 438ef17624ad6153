package funsdk.lib.ui.res;

import com.aldarel.bmguardr.R;

public class ColorRes {
    public static final int transparent = R.color.transparent;
}
