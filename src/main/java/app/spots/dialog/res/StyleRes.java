package app.spots.dialog.res;

import com.aldarel.bmguardr.R;

public class StyleRes {
    public static final int SpotsDialogDefault = R.style.SpotsDialogDefault;
}
