package resources.ui.library.values;

import com.aldarel.bmguardr.R;

public class AnimRes {
    public static final int hint_alpha_animation = R.anim.hint_alpha_animation;
}
