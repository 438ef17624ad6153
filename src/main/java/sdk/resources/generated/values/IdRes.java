package sdk.resources.generated.values;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int imageView1 = R.id.imageView1;
    public static final int iv_file_list_fast_play = R.id.iv_file_list_fast_play;
    public static final int iv_file_list_normal_play = R.id.iv_file_list_normal_play;
    public static final int iv_file_list_play_state = R.id.iv_file_list_play_state;
    public static final int iv_file_list_slow_play = R.id.iv_file_list_slow_play;
    public static final int ll_content = R.id.ll_content;
    public static final int spinner_ssi = R.id.spinner_ssi;
    public static final int squareProgressBar1 = R.id.squareProgressBar1;
    public static final int tv_file_list_media_type = R.id.tv_file_list_media_type;
    public static final int tv_file_list_title_name = R.id.tv_file_list_title_name;
    public static final int tv_ssi_right = R.id.tv_ssi_right;
    public static final int tv_ssi_tip_1 = R.id.tv_ssi_tip_1;
    public static final int tv_ssi_tip_2 = R.id.tv_ssi_tip_2;
    public static final int tv_ssi_title = R.id.tv_ssi_title;
}
