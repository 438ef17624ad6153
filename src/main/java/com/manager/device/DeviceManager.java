/*
 * Drives single devices through the FunSDK library. Login, wake-up, random-credential and firmware
 * requests store the device id and listener under a new seq in pending; OnFunSDKResult first gives
 * provisioning messages to onProvisionResult, then finds the request by seq and dispatches by the
 * kind of listener stored. QR and quick-set sessions keep their listener in a field instead, so a
 * new start replaces the earlier listener. Config managers are cached per device id until unInit.
 */
package com.manager.device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.os.Message;
import android.text.format.Formatter;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.base.BaseManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.config.DevConfigManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.monitor.MonitorManager;
import com.utils.XUtils;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Device link: wake-up, login and logout, firmware check and upgrade, and each device's config manager.
 */
public class DeviceManager extends BaseManager implements IFunSDKResult {
    /**
     * Made on the first getInstance call.
     */
    private static DeviceManager instance;
    /**
     * Library id of this result receiver; the requests here pass it so their results reach
     * OnFunSDKResult.
     */
    private final int userId;
    /**
     * One config manager per device id, made on first request.
     */
    private final Map<String, DevConfigManager> configManagers = new HashMap<>();
    /**
     * seq to {devId, listener}; both listener kinds share this map.
     */
    private final Map<Integer, Object[]> pending = new HashMap<>();
    private int seq;

    /**
     * onSuccess passes null as the result, except for random credentials, which pass
     * String[]{user, pwd}.
     */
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

    /**
     * Registers with the library at construction.
     */
    private DeviceManager() {
        userId = FunSDK.GetId(0, this);
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Synchronized so concurrent first calls for one id get the same manager.
     */
    public synchronized DevConfigManager getDevConfigManager(String devId) {
        DevConfigManager manager = configManagers.get(devId);
        if (manager == null) {
            manager = new DevConfigManager(devId);
            configManagers.put(devId, manager);
        }
        return manager;
    }

    /**
     * Stores the pair under the next seq and returns it for the caller to pass to the library, so
     * the result's ex.seq finds the pair.
     */
    private int track(String devId, Object listener) {
        pending.put(++seq, new Object[]{devId, listener});
        return seq;
    }

    /** Logs in to the device with the credentials DevDataCenter holds; false when the request cannot go out. */
    public boolean loginDev(String devId, OnDevManagerListener listener) {
        // Credentials come only from DevDataCenter; an unknown device returns false and its
        // listener is never called.
        XMDevInfo info = DevDataCenter.getInstance().getDevInfo(devId);
        if (info == null) {
            return false;
        }
        // A non-negative library return counts as sent.
        return FunSDK.DevLogin(userId, devId, info.getDevUserName(), info.getDevPassword(), track(devId, listener)) >= 0;
    }

    public void logoutDev(String devId) {
        // Seq 0 is never handed out by track (the first is 1), so the logout result finds no
        // pending entry and is dropped.
        FunSDK.DevLogout(userId, devId, 0);
    }

    /** Wakes the device and hands it the control JSON (e.g. {"ExtInfo":{"Cmd":"1"}}). */
    public void wakeUpAndSendCtrl(String devId, String json, OnDevManagerListener listener) {
        // On success the stored device's state becomes 1 (awake).
        FunSDK.DevWakeUp(userId, devId, json, track(devId, listener));
    }

    public void checkDevUpgrade(String devId, OnDevUpgradeListener listener) {
        FunSDK.DevCheckUpgrade(userId, devId, track(devId, listener));
    }

    public void startDevUpgrade(String devId, int upgradeType, OnDevUpgradeListener listener) {
        // Progress messages use this seq until the start result removes it.
        FunSDK.DevStartUpgrade(userId, devId, upgradeType, track(devId, listener));
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Provisioning results stop here, except failed random-credential results, which go on to
        // the general path and reach onFailed.
        if (onProvisionResult(msg, ex)) {
            return 0;
        }
        // Progress with a step other than 10 keeps the entry for the next step; step 10 and all
        // other message types remove it, e.g. steps 1, 2, 3 read it and 10 removes it.
        Object[] request = msg.what == EUIMSG.DEV_ON_UPGRADE_PROGRESS && msg.arg1 != 10 ? pending.get(ex.seq) : pending.remove(ex.seq);
        if (request == null) {
            return 0;
        }
        String devId = (String) request[0];
        // Dispatch goes by listener kind, not by message type.
        if (request[1] instanceof OnDevUpgradeListener) {
            OnDevUpgradeListener l = (OnDevUpgradeListener) request[1];
            if (msg.what == EUIMSG.DEV_CHECK_UPGRADE) {
                // arg1 is the update type, arg2 the MCU version flag, str the module JSON.
                l.onCheckUpgradeResult(msg.arg1, ex.str, msg.arg2);
            } else if (msg.what == EUIMSG.DEV_START_UPGRADE) {
                // The start result is reported as step 10, with arg1 as the result and percent 0.
                l.onUpgradeProgress(10, msg.arg1, 0, ex.str);
            } else {
                // arg1 is the step and arg2 its value; percent is arg2 raised to at least 0, e.g.
                // arg2 -3 gives percent 0 while errId stays -3.
                l.onUpgradeProgress(msg.arg1, msg.arg2, Math.max(msg.arg2, 0), ex.str);
            }
        } else if (request[1] instanceof OnDevManagerListener) {
            OnDevManagerListener l = (OnDevManagerListener) request[1];
            // Negative arg1 is a failure; the stored device state is not touched.
            if (msg.arg1 < 0) {
                l.onFailed(devId, msg.what, ex.str, msg.arg1);
                return 0;
            }
            XMDevInfo info = DevDataCenter.getInstance().getDevInfo(devId);
            // Only a wake-up changes stored state, and only for devices DevDataCenter knows.
            if (msg.what == EUIMSG.DEV_WAKEUP && info != null) {
                info.setDevState(1);
            }
            l.onSuccess(devId, msg.what, null);
        }
        return 0;
    }

    @Override
    public void unInit() {
        // Late results then find nothing; the next getDevConfigManager builds fresh managers.
        pending.clear();
        configManagers.clear();
    }

    // ---- provisioning: QR code, quick set, random credentials, low-power login ----

    private String qrContent;
    /**
     * Set by initDevToRouterByQrCode and cleared by unInitDevToRouterByQrCode.
     */
    private OnDevWiFiSetListener wiFiSetListener;
    private OnDevQuickWiFiSetListener quickWiFiSetListener;

    /**
     * Makes the QR code a camera reads to join the router: "WIFI:S:ssid;T:encType;P:pwd;M:mac;I:ip;;" (\ ; , : "
     * escaped with a backslash), 400 px square. Results of the following start go to the listener.
     */
    public Bitmap initDevToRouterByQrCode(String ssid, String pwd, int encType, String mac, String ip, OnDevWiFiSetListener listener) {
        // Each field is escaped and null fields become empty, e.g. ssid "a;b" is written "a\;b".
        qrContent = "WIFI:S:" + qrEscape(ssid) + ";T:" + encType + ";P:" + qrEscape(pwd) + ";M:" + qrEscape(mac)
                + ";I:" + qrEscape(ip) + ";;";
        wiFiSetListener = listener;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // UTF-8 keeps non-ASCII names intact; the margin is the quiet zone in modules.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix matrix = new QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, 400, 400, hints);
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major fill: pixel (x, y) is at index y*w+x; set modules are black, the
                    // rest white.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Null when ZXing cannot encode the content; qrContent and the listener stay set.
            return null;
        }
    }

    private static String qrEscape(String s) {
        // The group captures one of \ ; , : " and the replacement writes a backslash before it;
        // every backslash is doubled once for the regex and again for Java.
        return s == null ? "" : s.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    /** Shows the QR code to the cameras (again); a session already running for the same code goes on. */
    public void startDevToRouterByQrCode() {
        // Does nothing before initDevToRouterByQrCode or after unInitDevToRouterByQrCode.
        if (qrContent != null) {
            // Results come as DEV_SET_WIFI_BY_QR to onProvisionResult, not through pending.
            FunSDK.DevStartSetWiFiByQrCode(userId, qrContent, 0);
        }
    }

    public void stopDevToRouterByQrCode() {
        // The stored code and listener stay, so the session can be started again.
        FunSDK.DevStopSetWiFiByQrCode(userId);
    }

    public void unInitDevToRouterByQrCode() {
        qrContent = null;
        wiFiSetListener = null;
    }

    /** Sends the Wi-Fi settings by quick set (the phone's address from the DHCP lease); the camera found goes to the listener. */
    public void startQuickSetWiFi(String ssid, String pwd, String capabilities, DhcpInfo dhcpInfo, int timeoutMs, OnDevQuickWiFiSetListener listener) {
        // Replaces any earlier quick-set listener.
        quickWiFiSetListener = listener;
        // The lease's int address becomes dotted text; without a lease an empty string is sent.
        String ip = dhcpInfo == null ? "" : Formatter.formatIpAddress(dhcpInfo.ipAddress);
        // The encryption type is derived from the network's capabilities string.
        FunSDK.DevStartQuickSetWiFi(userId, ssid, pwd, XUtils.getEncrypPasswordType(capabilities), ip, timeoutMs, 0);
    }

    public void stopQuickSetWiFi() {
        // Cleared before stopping, so results arriving afterwards are dropped.
        quickWiFiSetListener = null;
        FunSDK.DevStopQuickSetWiFi(userId);
    }

    /** The device's random user name and password, as String[]{user, pwd}; the library keeps them for the login. */
    public void getDevRandomUserPwd(XMDevInfo devInfo, OnDevManagerListener listener) {
        // Success reaches the listener through onProvisionResult, failure through the general
        // path's onFailed.
        FunSDK.DevGetRandomUserPwd(userId, devInfo.getDevId(), track(devInfo.getDevId(), listener));
    }

    /** Logs in to a low-power device with the credentials the library keeps for it. */
    public void loginDevByLowPower(String devId, OnDevManagerListener listener) {
        FunSDK.DevLoginByLowPower(userId, devId, track(devId, listener));
    }

    /**
     * Builds a new XMDevInfo from devId, mac and ip of the payload JSON; it is not stored in
     * DevDataCenter.
     */
    private static XMDevInfo foundDev(MsgContent ex) {
        JSONObject found = JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8));
        XMDevInfo info = new XMDevInfo();
        info.setDevId(found.getString("devId"));
        info.setMac(found.getString("mac"));
        info.setDevIp(found.getString("ip"));
        return info;
    }

    @SuppressWarnings("unchecked")
    private boolean onProvisionResult(Message msg, MsgContent ex) {
        // QR results are consumed even when no listener is set.
        if (msg.what == EUIMSG.DEV_SET_WIFI_BY_QR) {
            if (wiFiSetListener != null) {
                // The state code goes first; on success the found device follows.
                wiFiSetListener.onDevWiFiSetState(msg.arg1);
                if (msg.arg1 >= 0) {
                    wiFiSetListener.onDevWiFiSetResult(foundDev(ex));
                }
            }
            return true;
        }
        if (msg.what == EUIMSG.DEV_QUICK_SET_WIFI) {
            if (quickWiFiSetListener != null) {
                // A failure passes a null device together with its code.
                quickWiFiSetListener.onDevQuickSetState(msg.arg1 >= 0 ? foundDev(ex) : null, msg.arg1);
            }
            return true;
        }
        // Only successful random-credential results are consumed here.
        if (msg.what == EUIMSG.DEV_GET_RANDOM_USER && msg.arg1 >= 0) {
            Object[] request = pending.remove(ex.seq);
            if (request != null) {
                // The payload carries user and pwd, passed on in that order.
                JSONObject user = JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8));
                ((OnDevManagerListener) request[1]).onSuccess((String) request[0], msg.what,
                        new String[]{user.getString("user"), user.getString("pwd")});
            }
            return true;
        }
        return false;
    }

    // ---- live media ----

    /** A live-video player for the device, rendering into the container. */
    public MonitorManager createMonitorPlayer(ViewGroup container, String devId) {
        // Each call makes a new player.
        return new MonitorManager(container, new PlayerAttribute(devId));
    }
}
