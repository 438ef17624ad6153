package funsdk.ui.res.values;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_dlg_pass_err = R.layout.funsdk_dlg_pass_err;
    public static final int funsdk_dlg_single_selection = R.layout.funsdk_dlg_single_selection;
    public static final int funsdk_item_single_selection = R.layout.funsdk_item_single_selection;
    public static final int funsdk_time_number_pick = R.layout.funsdk_time_number_pick;
}
