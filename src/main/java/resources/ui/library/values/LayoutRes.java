package resources.ui.library.values;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_layout_xm_edittext = R.layout.funsdk_layout_xm_edittext;
}
