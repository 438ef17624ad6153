package lib.ui.res.values;

import com.aldarel.bmguardr.R;

public class StringRes {
    public static final int libfunsdk_waiting = R.string.libfunsdk_waiting;
}
