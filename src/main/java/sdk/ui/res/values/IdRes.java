package sdk.ui.res.values;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int layoutRoot = R.id.layoutRoot;
    public static final int numpicker_Mo = R.id.numpicker_Mo;
    public static final int numpicker_d = R.id.numpicker_d;
    public static final int numpicker_y = R.id.numpicker_y;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_sure = R.id.tv_sure;
}
