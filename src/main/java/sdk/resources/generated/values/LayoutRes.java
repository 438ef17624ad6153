package sdk.resources.generated.values;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_larhone_spinner_list_select_item = R.layout.funsdk_larhone_spinner_list_select_item;
    public static final int funsdk_widget_progressbarview = R.layout.funsdk_widget_progressbarview;
}
