package lib.ui.res.values;

import com.aldarel.bmguardr.R;

public class StyleableRes {
    public static final int[] BatteryView = R.styleable.BatteryView;
    public static final int BatteryView_battery_background = R.styleable.BatteryView_battery_background;
    public static final int BatteryView_battery_level = R.styleable.BatteryView_battery_level;
    public static final int BatteryView_battery_max = R.styleable.BatteryView_battery_max;
    public static final int BatteryView_battery_max_level = R.styleable.BatteryView_battery_max_level;
    public static final int BatteryView_fill_color = R.styleable.BatteryView_fill_color;
    public static final int BatteryView_fill_low_color = R.styleable.BatteryView_fill_low_color;
    public static final int BatteryView_frame_padding = R.styleable.BatteryView_frame_padding;
    public static final int BatteryView_progress_low = R.styleable.BatteryView_progress_low;
    public static final int BatteryView_progress_now = R.styleable.BatteryView_progress_now;
    public static final int BatteryView_progress_type = R.styleable.BatteryView_progress_type;
    public static final int[] BtnColorBK = R.styleable.BtnColorBK;
    public static final int BtnColorBK_corners = R.styleable.BtnColorBK_corners;
    public static final int BtnColorBK_no_press_solid = R.styleable.BtnColorBK_no_press_solid;
    public static final int BtnColorBK_pressed_solid = R.styleable.BtnColorBK_pressed_solid;
    public static final int BtnColorBK_stroke_color = R.styleable.BtnColorBK_stroke_color;
    public static final int[] ImageTextView = R.styleable.ImageTextView;
    public static final int ImageTextView_it_img_height = R.styleable.ImageTextView_it_img_height;
    public static final int ImageTextView_it_img_width = R.styleable.ImageTextView_it_img_width;
    public static final int ImageTextView_it_src = R.styleable.ImageTextView_it_src;
    public static final int ImageTextView_it_text = R.styleable.ImageTextView_it_text;
    public static final int ImageTextView_it_text_color = R.styleable.ImageTextView_it_text_color;
    public static final int ImageTextView_it_text_direction = R.styleable.ImageTextView_it_text_direction;
    public static final int ImageTextView_it_text_size = R.styleable.ImageTextView_it_text_size;
}
