package com.manager.device;

import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.base.BaseManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.config.DevConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Device link: wake-up, login and logout, firmware check and upgrade, and each device's config manager.
 */
public class DeviceManager extends BaseManager implements IFunSDKResult {
    private static DeviceManager instance;
    private final int userId;
    private final Map<String, DevConfigManager> configManagers = new HashMap<>();
    private final Map<Integer, Object[]> pending = new HashMap<>();
    private int seq;

    public interface OnDevManagerListener<T> {
        void onSuccess(String devId, int msgId, T result);

        void onFailed(String devId, int msgId, String jsonName, int errorId);
    }

    public interface OnDevUpgradeListener {
        /** updateType: 0 none, 1 or 2 an upgrade is there; updateInfo: the module list as JSON. */
        void onCheckUpgradeResult(int updateType, String updateInfo, int getMcuVerSuccess);

        /**
         * flag: the step (1 download, 2 transfer, 3 flashing, 10 done); errId: the step's value, progress for
         * steps 1 to 3, the result (negative = error) for step 10.
         */
        void onUpgradeProgress(int flag, int errId, int percent, String info);
    }

    public interface OnDevQuickWiFiSetListener {
        void onDevQuickSetState(XMDevInfo devInfo, int state);
    }

    public interface OnDevWiFiSetListener {
        void onDevWiFiSetResult(XMDevInfo devInfo);

        void onDevWiFiSetState(int code);
    }

    private DeviceManager() {
        userId = FunSDK.GetId(0, this);
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public synchronized DevConfigManager getDevConfigManager(String devId) {
        DevConfigManager manager = configManagers.get(devId);
        if (manager == null) {
            manager = new DevConfigManager(devId);
            configManagers.put(devId, manager);
        }
        return manager;
    }

    private int track(String devId, Object listener) {
        pending.put(++seq, new Object[]{devId, listener});
        return seq;
    }

    /** Logs in to the device with the credentials DevDataCenter holds; false when the request cannot go out. */
    public boolean loginDev(String devId, OnDevManagerListener listener) {
        XMDevInfo info = DevDataCenter.getInstance().getDevInfo(devId);
        if (info == null) {
            return false;
        }
        return FunSDK.DevLogin(userId, devId, info.getDevUserName(), info.getDevPassword(), track(devId, listener)) >= 0;
    }

    public void logoutDev(String devId) {
        FunSDK.DevLogout(userId, devId, 0);
    }

    /** Wakes the device and hands it the control JSON (e.g. {"ExtInfo":{"Cmd":"1"}}). */
    public void wakeUpAndSendCtrl(String devId, String json, OnDevManagerListener listener) {
        FunSDK.DevWakeUp(userId, devId, json, track(devId, listener));
    }

    public void checkDevUpgrade(String devId, OnDevUpgradeListener listener) {
        FunSDK.DevCheckUpgrade(userId, devId, track(devId, listener));
    }

    public void startDevUpgrade(String devId, int upgradeType, OnDevUpgradeListener listener) {
        FunSDK.DevStartUpgrade(userId, devId, upgradeType, track(devId, listener));
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Object[] request = msg.what == EUIMSG.DEV_ON_UPGRADE_PROGRESS && msg.arg1 != 10 ? pending.get(ex.seq) : pending.remove(ex.seq);
        if (request == null) {
            return 0;
        }
        String devId = (String) request[0];
        if (request[1] instanceof OnDevUpgradeListener) {
            OnDevUpgradeListener l = (OnDevUpgradeListener) request[1];
            if (msg.what == EUIMSG.DEV_CHECK_UPGRADE) {
                l.onCheckUpgradeResult(msg.arg1, ex.str, msg.arg2);
            } else if (msg.what == EUIMSG.DEV_START_UPGRADE) {
                l.onUpgradeProgress(10, msg.arg1, 0, ex.str);
            } else {
                l.onUpgradeProgress(msg.arg1, msg.arg2, Math.max(msg.arg2, 0), ex.str);
            }
        } else if (request[1] instanceof OnDevManagerListener) {
            OnDevManagerListener l = (OnDevManagerListener) request[1];
            if (msg.arg1 < 0) {
                l.onFailed(devId, msg.what, ex.str, msg.arg1);
                return 0;
            }
            XMDevInfo info = DevDataCenter.getInstance().getDevInfo(devId);
            if (msg.what == EUIMSG.DEV_WAKEUP && info != null) {
                info.setDevState(1);
            }
            l.onSuccess(devId, msg.what, null);
        }
        return 0;
    }

    @Override
    public void unInit() {
        pending.clear();
        configManagers.clear();
    }
}
