package app.spots.dialog.res;

import com.aldarel.bmguardr.R;

public class DimenRes {
    public static final int progress_width = R.dimen.progress_width;
    public static final int spot_size = R.dimen.spot_size;
}
