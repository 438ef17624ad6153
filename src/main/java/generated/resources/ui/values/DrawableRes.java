package generated.resources.ui.values;

import com.aldarel.bmguardr.R;

public class DrawableRes {
    public static final int gif_loading = R.drawable.gif_loading;
}
