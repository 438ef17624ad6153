package sdk.res.ui.values;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int gvImages = R.id.gvImages;
    public static final int img_line = R.id.img_line;
    public static final int tvTitle = R.id.tvTitle;
}
