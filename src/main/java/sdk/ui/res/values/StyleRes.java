package sdk.ui.res.values;

import com.aldarel.bmguardr.R;

public class StyleRes {
    public static final int CornerPopwindowAnimStyle = R.style.CornerPopwindowAnimStyle;
    public static final int SimpleDialog = R.style.SimpleDialog;
    public static final int spots_dialog = R.style.spots_dialog;
}
