package app.spots.dialog.res;

import com.aldarel.bmguardr.R;

public class LayoutRes {
    public static final int funsdk_spots_dialog = R.layout.funsdk_spots_dialog;
}
