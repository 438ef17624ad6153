package progress.dialog.res.styleable;

import com.aldarel.bmguardr.R;

public class StyleableRes {
    public static final int[] Dialog = R.styleable.Dialog;
    public static final int Dialog_DialogSpotCount = R.styleable.Dialog_DialogSpotCount;
}
