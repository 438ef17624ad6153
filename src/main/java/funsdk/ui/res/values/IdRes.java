package funsdk.ui.res.values;

import com.aldarel.bmguardr.R;

public class IdRes {
    public static final int btnDigCancel = R.id.btnDigCancel;
    public static final int btnDigOk = R.id.btnDigOk;
    public static final int btn_retrieve_pwd = R.id.btn_retrieve_pwd;
    public static final int btn_show_pass = R.id.btn_show_pass;
    public static final int devId = R.id.devId;
    public static final int editInputPass = R.id.editInputPass;
    public static final int et_dev_user = R.id.et_dev_user;
    public static final int iv_left = R.id.iv_left;
    public static final int ll_retrieve_pwd = R.id.ll_retrieve_pwd;
    public static final int numpicker_h = R.id.numpicker_h;
    public static final int numpicker_m = R.id.numpicker_m;
    public static final int option_lv = R.id.option_lv;
    public static final int password_error_tip = R.id.password_error_tip;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_right = R.id.tv_right;
    public static final int tv_sure = R.id.tv_sure;
    public static final int txtDigTitle = R.id.txtDigTitle;
}
