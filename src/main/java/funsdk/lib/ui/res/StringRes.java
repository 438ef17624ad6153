package funsdk.lib.ui.res;

import com.aldarel.bmguardr.R;

public class StringRes {
    public static final int libfunsdk_set_dev_to_router_f = R.string.libfunsdk_set_dev_to_router_f;
    public static final int libfunsdk_set_dev_to_router_s = R.string.libfunsdk_set_dev_to_router_s;
}
