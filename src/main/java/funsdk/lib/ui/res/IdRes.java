package funsdk.lib.ui.res;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int cloudserver = R.id.cloudserver;
    public static final int content = R.id.content;
    public static final int devicelist = R.id.devicelist;
    public static final int fl_extra_surface = R.id.fl_extra_surface;
    public static final int fl_monitor_surface = R.id.fl_monitor_surface;
    public static final int iv_qr_code = R.id.iv_qr_code;
    public static final int iv_test = R.id.iv_test;
    public static final int list_dev_ability = R.id.list_dev_ability;
    public static final int media = R.id.media;
    public static final int personal = R.id.personal;
    public static final int rv_dev_ability = R.id.rv_dev_ability;
    public static final int xb_dev_ability_title = R.id.xb_dev_ability_title;
    public static final int xb_main_title = R.id.xb_main_title;
    public static final int xb_monitor_title = R.id.xb_monitor_title;
    public static final int xb_set_dev_to_router = R.id.xb_set_dev_to_router;
    public static final int xm_seekbar = R.id.xm_seekbar;
}
