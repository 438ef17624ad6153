package com.xm.ui.dialog;

import android.content.Context;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.config.PwdErrorManager;
import com.xm.ui.widget.dialog.PromptDlg;

/**
 * The name the screens call the library's prompt dialogs by; the prompts themselves are
 * PromptDlg's.
 */
public class XMPromptDlg extends PromptDlg {
    /**
     * Asks for the device's password again; what is typed becomes the device's login (the app's copy and the
     * library's), then the failed request msgId is sent again through the listener.
     */
    public static void onShowPasswordErrorDialog(Context context, SDBDeviceInfo info, final int msgId,
            final PwdErrorManager.OnRepeatSendMsgListener listener) {
        final String devId = G.ToString(info.st_0_Devmac);
        final PasswordErrorDlg dlg = PasswordErrorDlg.getInstance(context);
        dlg.setDevId(devId);
        dlg.setUserName(G.ToString(info.st_4_loginName));
        dlg.setNegativeButton(v -> dlg.dismiss(true));
        dlg.setPositiveButton(v -> {
            String user = dlg.getUserInputText();
            String pwd = dlg.getInputText();
            XMDevInfo dev = DevDataCenter.getInstance().getDevInfo(devId);
            if (dev != null) {
                dev.setDevUserName(user);
                dev.setDevPassword(pwd);
            }
            FunSDK.DevSetDevInfoToLocal(devId, user, pwd, dev != null ? dev.getDevToken() : null);
            dlg.dismiss(false);
            if (listener != null) {
                listener.onSendMsg(msgId);
            }
        });
        dlg.show();
    }
}
