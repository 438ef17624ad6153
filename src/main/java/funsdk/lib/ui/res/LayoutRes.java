package funsdk.lib.ui.res;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_view_test = R.layout.funsdk_view_test;
    public static final int funsdk_xm_activity_dev_ability = R.layout.funsdk_xm_activity_dev_ability;
    public static final int funsdk_xm_activity_dev_to_router_by_qr_code = R.layout.funsdk_xm_activity_dev_to_router_by_qr_code;
    public static final int funsdk_xm_activity_main = R.layout.funsdk_xm_activity_main;
    public static final int funsdk_xm_activity_monitor = R.layout.funsdk_xm_activity_monitor;
    public static final int funsdk_xm_adapter_dev_ability = R.layout.funsdk_xm_adapter_dev_ability;
}
