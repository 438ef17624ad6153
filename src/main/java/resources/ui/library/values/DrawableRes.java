package resources.ui.library.values;

import com.aldarel.bmguardr.R;

public class DrawableRes {
    public static final int bg_edittext = R.drawable.bg_edittext;
    public static final int ic_close_nor = R.drawable.ic_close_nor;
    public static final int ic_close_sel = R.drawable.ic_close_sel;
}
