package sdk.res.ui.values;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_item_images = R.layout.funsdk_item_images;
}
