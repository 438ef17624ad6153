package funsdk.ui.res.values;

import com.aldarel.bmguardr.R;

public class StringRes {
    public static final int libfunsdk_dlg_input_dev_pwd_tips = R.string.libfunsdk_dlg_input_dev_pwd_tips;
    public static final int libfunsdk_dlg_input_dev_user_name_tip = R.string.libfunsdk_dlg_input_dev_user_name_tip;
    public static final int libfunsdk_dlg_pwd_error_tips = R.string.libfunsdk_dlg_pwd_error_tips;
}
