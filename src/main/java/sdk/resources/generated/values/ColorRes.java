package sdk.resources.generated.values;

import com.aldarel.bmguardr.R;

public class ColorRes {
    public static final int line_color = R.color.line_color;
}
