package funsdk.ui.res.values;

import com.aldarel.bmguardr.R;

public class DrawableRes {
    public static final int ic_check_nor = R.drawable.ic_check_nor;
    public static final int ic_check_sel = R.drawable.ic_check_sel;
}
