package app.spots.dialog.res;

import com.aldarel.bmguardr.R;

public class StringRes {
    public static final int libfunsdk_dlg_title_text = R.string.libfunsdk_dlg_title_text;
}
