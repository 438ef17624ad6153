package app.spots.dialog.res;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int progress = R.id.progress;
    public static final int title = R.id.title;
}
