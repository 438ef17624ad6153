package resources.ui.widget.attrs;

import com.aldarel.bmguardr.R;

public class StyleableRes {
    public static final int[] AnimationsView = R.styleable.AnimationsView;
    public static final int AnimationsView_direction = R.styleable.AnimationsView_direction;
}
