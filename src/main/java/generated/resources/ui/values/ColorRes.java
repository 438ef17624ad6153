package generated.resources.ui.values;

import com.aldarel.bmguardr.R;

public class ColorRes {
    public static final int icsee_waiting_color_1 = R.color.icsee_waiting_color_1;
    public static final int icsee_waiting_color_2 = R.color.icsee_waiting_color_2;
    public static final int icsee_waiting_color_3 = R.color.icsee_waiting_color_3;
    public static final int icsee_waiting_color_4 = R.color.icsee_waiting_color_4;
    public static final int icsee_waiting_color_5 = R.color.icsee_waiting_color_5;
    public static final int icsee_waiting_color_6 = R.color.icsee_waiting_color_6;
}
