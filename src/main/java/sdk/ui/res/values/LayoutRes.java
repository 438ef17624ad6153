package sdk.ui.res.values;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_adapter_dlg_item_list = R.layout.funsdk_adapter_dlg_item_list;
    public static final int funsdk_date_number_pick = R.layout.funsdk_date_number_pick;
}
