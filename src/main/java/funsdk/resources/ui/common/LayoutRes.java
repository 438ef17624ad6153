package funsdk.resources.ui.common;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_view_pullrefresh_header = R.layout.funsdk_view_pullrefresh_header;
}
