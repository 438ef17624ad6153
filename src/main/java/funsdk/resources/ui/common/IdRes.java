package funsdk.resources.ui.common;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int loading_icsee = R.id.loading_icsee;
}
