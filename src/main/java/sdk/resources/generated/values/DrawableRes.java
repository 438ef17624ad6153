package sdk.resources.generated.values;

import com.aldarel.bmguardr.R;

public class DrawableRes {
    public static final int ic_video_fastplay = R.drawable.ic_video_fastplay;
    public static final int ic_video_slowplay = R.drawable.ic_video_slowplay;
    public static final int playback_play_normal = R.drawable.playback_play_normal;
    public static final int playback_play_sel = R.drawable.playback_play_sel;
}
