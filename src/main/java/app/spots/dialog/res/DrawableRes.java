package app.spots.dialog.res;

import com.aldarel.bmguardr.R;

public class DrawableRes {
    public static final int spot = R.drawable.spot;
}
