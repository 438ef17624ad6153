package funsdk.ui.widget.res;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_layout_xm_seekbar = R.layout.funsdk_layout_xm_seekbar;
    public static final int funsdk_xtabbar = R.layout.funsdk_xtabbar;
}
