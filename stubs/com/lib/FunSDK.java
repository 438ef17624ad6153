/* Stand-in for the camera SDK's native library (JNI entry points). Each call is answered from the simulated
   world (com.lib.sim.SimWorld: the vendor's cloud and the cameras) and the call's input; results go, as the
   native library sends them, to the IFunSDKResult registered with GetId: an android.os.Message (what = EUIMSG id,
   arg1 = result or negative error, arg2) with a MsgContent, posted on the main looper. */
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sim.SimLan;
import com.lib.sim.SimMedia;
import com.lib.sim.SimWorld;
import com.lib.sim.SimWorld.Device;
import com.lib.sim.SimWorld.SimError;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FunSDK {
    /** Delay between two progress messages of an upgrade, ms. */
    public static final int STEP_MS = 100;
    private static final Map<Integer, IFunSDKResult> users = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> intAttrs = new ConcurrentHashMap<>();
    private static int nextId = 1;
    private static String logFile;
    private static boolean inited;

    /** A unit of work against the simulated world; a SimError becomes the reply's negative arg1. */
    public interface Call {
        void run(SimWorld world) throws SimError;
    }

    // ---- registration, delivery, log ----

    /** Registers a receiver; hUser 0 asks for a new handle, another value re-binds that handle. */
    public static synchronized int GetId(int hUser, IFunSDKResult receiver) {
        int id = hUser != 0 ? hUser : nextId++;
        users.put(id, receiver);
        return id;
    }

    public static void UnRegUser(int hUser) {
        users.remove(hUser);
    }

    /** Posts a result message to a handle on the main looper, after delayMs. */
    public static void reply(int hUser, int what, int arg1, int arg2, String str, byte[] pData, int seq, long delayMs) {
        log("<- " + what + " arg1=" + arg1 + " arg2=" + arg2 + " str=" + str);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            IFunSDKResult receiver = users.get(hUser);
            if (receiver == null) return;
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            MsgContent ex = new MsgContent();
            ex.sender = hUser;
            ex.seq = seq;
            ex.str = str;
            ex.pData = pData;
            receiver.OnFunSDKResult(msg, ex);
        }, delayMs);
    }

    public static void reply(int hUser, int what, int arg1, String str, JSONObject data, int seq) {
        reply(hUser, what, arg1, 0, str, data == null ? null : data.toJSONString().getBytes(StandardCharsets.UTF_8), seq, 0);
    }

    /** Runs a call against the world. An error is answered by a (what, code) message with str, or, for what 0,
        by the return value alone; a call that was answered returns 0 (accepted). */
    public static int call(int hUser, int what, String str, int seq, Call call) {
        try {
            call.run(SimWorld.get());
            return 0;
        } catch (SimError e) {
            if (what == 0) return e.code;
            reply(hUser, what, e.code, 0, str, null, seq, 0);
            return 0;
        }
    }

    static synchronized void log(String line) {
        if (logFile == null) return;
        try (Writer w = new FileWriter(logFile, true)) {
            w.write(new Date() + " " + line + "\n");
        } catch (IOException ignored) {
            // the log is best effort, as on the device
        }
    }

    // ---- library ----

    /** Starts the library for an app; an empty key or secret is refused (-1). */
    public static int Init(String uuid, String appKey, String appSecret, int serverType) {
        log("Init " + uuid + " server=" + serverType);
        inited = appKey != null && !appKey.isEmpty() && appSecret != null && !appSecret.isEmpty();
        return inited ? 0 : -1;
    }

    public static boolean IsActive() {
        return inited;
    }

    /** The library's own log goes to this file from now on (it is created at once). */
    public static void LogInit(String file) {
        logFile = file;
        log("LogInit");
    }

    public static void SetFunIntAttr(int attr, int value) {
        intAttrs.put(attr, value);
    }

    /** Text translation: the library's tables are keyed by the English text, which stands for itself here. */
    public static String TS(String key) {
        return key;
    }

    // ---- cloud account ----

    /** Logs in to a cloud account: arg1 = number of devices or an error; pData = {accessToken, devices:[...]}. */
    public static int SysGetDevList(int hUser, String user, String pwd, int loginType, int seq) {
        log("SysGetDevList " + user + " type=" + loginType);
        int what = EUIMSG.SYS_GET_DEV_INFO_BY_USER;
        return call(hUser, what, user, seq, w -> {
            JSONObject acc = w.account(user, pwd);
            JSONArray list = new JSONArray();
            for (Object id : acc.getJSONArray("devices")) {
                Device d = w.device((String) id);
                JSONObject o = new JSONObject(true);
                o.put("devId", d.id);
                o.put("devName", d.data.getString("name"));
                o.put("devUserName", d.data.getString("user"));
                o.put("devPassword", d.data.getString("password"));
                o.put("devToken", d.data.getString("token"));
                o.put("devState", d.state());
                o.put("lowPower", d.data.getBooleanValue("lowPower"));
                list.add(o);
            }
            JSONObject out = new JSONObject(true);
            out.put("accessToken", acc.getString("accessToken"));
            out.put("devices", list);
            reply(hUser, what, list.size(), user, out, seq);
        });
    }

    /** States of devices ("id;id;..."), as the cloud knows them: pData = {id: state}; unknown ids are offline. */
    public static int SysGetDevState(int hUser, String devIds, int seq) {
        log("SysGetDevState " + devIds);
        JSONObject states = new JSONObject(true);
        for (String id : devIds.split(";")) {
            if (id.isEmpty()) continue;
            Device d = SimWorld.get().devices.get(id);
            states.put(id, d == null ? SimWorld.OFFLINE : d.state());
        }
        reply(hUser, EUIMSG.SYS_GET_DEV_STATE, states.size(), devIds, states, seq);
        return 0;
    }

    /** The device's shadow (cloud copy of its reported values): pData = {"data": {key: value}} for the keys asked. */
    public static int DevShadowGetConfigs(int hUser, String devId, String keysJson, int seq) {
        log("DevShadowGetConfigs " + devId + " " + keysJson);
        int what = EUIMSG.DEV_SHADOW_GET;
        return call(hUser, what, devId, seq, w -> {
            JSONObject shadow = w.device(devId).shadow();
            JSONObject data = new JSONObject(true);
            for (Object key : JSON.parseArray(keysJson)) {
                if (shadow.containsKey(key)) data.put((String) key, shadow.get(key));
            }
            JSONObject out = new JSONObject(true);
            out.put("data", data);
            reply(hUser, what, 0, devId, out, seq);
        });
    }

    // ---- device link ----

    /** Wakes a sleeping device (not an offline or deep-sleeping one) and hands it the control JSON. */
    public static int DevWakeUp(int hUser, String devId, String ctrlJson, int seq) {
        log("DevWakeUp " + devId + " " + ctrlJson);
        int what = EUIMSG.DEV_WAKEUP;
        return call(hUser, what, devId, seq, w -> {
            Device d = w.device(devId);
            if (d.state() == SimWorld.OFFLINE) throw new SimError(SimWorld.E_OFFLINE);
            if (d.state() == SimWorld.DEEP_SLEEP) throw new SimError(SimWorld.E_SLEEP);
            if (d.data.getIntValue("wakeMisses") > 0) {
                // the device did not hear this wake-up (out of reach for now): no answer in time
                d.data.put("wakeMisses", d.data.getIntValue("wakeMisses") - 1);
                throw new SimError(SimWorld.E_OFFLINE);
            }
            d.setState(SimWorld.AWAKE);
            reply(hUser, what, 0, devId, null, seq);
        });
    }

    /** Logs in to an awake device with its user name and password. */
    public static int DevLogin(int hUser, String devId, String user, String pwd, int seq) {
        log("DevLogin " + devId + " user=" + user);
        int what = EUIMSG.DEV_LOGIN;
        return call(hUser, what, devId, seq, w -> {
            Device d = w.device(devId).reachable();
            if (!d.data.getString("user").equals(user) || !String.valueOf(d.data.getString("password")).equals(String.valueOf(pwd))) {
                throw new SimError(SimWorld.E_DEV_PWD);
            }
            d.data.put("loggedIn", true);
            reply(hUser, what, 0, devId, null, seq);
        });
    }

    public static int DevLogout(int hUser, String devId, int seq) {
        log("DevLogout " + devId);
        Device d = SimWorld.get().devices.get(devId);
        if (d != null) d.data.put("loggedIn", false);
        return 0;
    }

    // ---- device configs and commands ----

    /** Reads a config: str = name, pData = {"Name": name, name: config, "Ret": 100}. */
    public static int DevGetConfigByJson(int hUser, String devId, String name, int bufSize, int chnId, int timeoutMs, int seq) {
        log("DevGetConfigByJson " + devId + " " + name + " chn=" + chnId);
        int what = EUIMSG.DEV_GET_JSON;
        return call(hUser, what, name, seq, w -> reply(hUser, what, 0, name, w.device(devId).reachable().config(name), seq));
    }

    /** Stores a config (bare, or in the {"Name":..., name: config} form): a later get returns it. */
    public static int DevSetConfigByJson(int hUser, String devId, String name, String json, int chnId, int timeoutMs, int seq) {
        log("DevSetConfigByJson " + devId + " " + name + " " + json);
        int what = EUIMSG.DEV_SET_JSON;
        return call(hUser, what, name, seq, w -> {
            w.device(devId).reachable().setConfig(name, json);
            reply(hUser, what, 0, name, null, seq);
        });
    }

    /** A device command by id (SimWorld.cmds): str = name, pData = the device's reply JSON. */
    public static int DevCmdGeneral(int hUser, String devId, int cmdId, String name, int bufSize, int timeoutMs, byte[] data, int chnId, int seq) {
        log("DevCmdGeneral " + devId + " " + cmdId + " " + name);
        int what = EUIMSG.DEV_CMD_EN;
        return call(hUser, what, name, seq, w -> {
            Device d = w.device(devId).reachable();
            SimWorld.CmdHandler handler = w.cmds.get(cmdId);
            if (handler == null) throw new SimError(SimWorld.E_PARAM);
            String in = data == null ? null : new String(data, StandardCharsets.UTF_8);
            reply(hUser, what, 0, name, handler.run(d, name, in), seq);
        });
    }

    // ---- firmware ----

    /** Asks the cloud for new main firmware: arg1 = 1 and the module list when there is one, else 0. */
    public static int DevCheckUpgrade(int hUser, String devId, int seq) {
        log("DevCheckUpgrade " + devId);
        int what = EUIMSG.DEV_CHECK_UPGRADE;
        return call(hUser, what, devId, seq, w -> {
            JSONObject next = w.device(devId).upgrade("System");
            reply(hUser, what, next == null ? 0 : 1, 1, modules("System", next).toJSONString(), null, seq, 0);
        });
    }

    /** Starts the main firmware upgrade: DEV_START_UPGRADE, then DEV_ON_UPGRADE_PROGRESS steps. */
    public static int DevStartUpgrade(int hUser, String devId, int type, int seq) {
        log("DevStartUpgrade " + devId + " type=" + type);
        return startUpgrade(hUser, devId, "System", null, EUIMSG.DEV_START_UPGRADE, EUIMSG.DEV_ON_UPGRADE_PROGRESS, seq);
    }

    /** Checks an extra module ({DevID, Type, SystemInfoEx}): arg1 = 1 and its module list, else 0 and SystemInfoEx. */
    public static int DevExModulesCheckUpgrade(int hUser, String json, int seq) {
        log("DevExModulesCheckUpgrade " + json);
        JSONObject req = JSON.parseObject(json);
        int what = EUIMSG.DEV_EX_MODULES_CHECK_UPGRADE;
        return call(hUser, what, json, seq, w -> {
            String type = req.getString("Type");
            JSONObject next = w.device(req.getString("DevID")).upgrade(type);
            JSONObject out = modules(type, next);
            if (next == null) out.put("SystemInfoEx", req.get("SystemInfoEx"));
            reply(hUser, what, next == null ? 0 : 1, 0, out.toJSONString(), null, seq, 0);
        });
    }

    /** Starts an extra module's upgrade from the cloud ({DevID, Type}); returns a negative code when it cannot. */
    public static int DevExModulesStartUpgrade(int hUser, String json, int seq) {
        log("DevExModulesStartUpgrade " + json);
        JSONObject req = JSON.parseObject(json);
        return startUpgrade(hUser, req.getString("DevID"), req.getString("Type"), null, 0, EUIMSG.DEV_EX_MODULES_UPGRADE_STEP, seq);
    }

    /** Upgrades a module from a file the app holds ({DevID, FileName, Type}); the file's name becomes the version. */
    public static int DevExModulesStartUpgradeByFile(int hUser, String json, int seq) {
        log("DevExModulesStartUpgradeByFile " + json);
        JSONObject req = JSON.parseObject(json);
        String file = req.getString("FileName");
        return startUpgrade(hUser, req.getString("DevID"), req.getString("Type"), file == null ? "" : file,
                EUIMSG.DEV_EX_MODULES_UPGRADE_PROGRESS, EUIMSG.DEV_EX_MODULES_UPGRADE_STEP, seq);
    }

    private static JSONObject modules(String type, JSONObject next) {
        JSONObject out = new JSONObject(true);
        out.put("Type", type);
        JSONArray modules = new JSONArray();
        if (next != null) {
            JSONObject m = new JSONObject(true);
            m.put("Partition", type);
            m.put("Date", next.getString("version"));
            m.put("FileSize", next.getLongValue("size"));
            m.put("ChangeLog", next.getString("log"));
            modules.add(m);
        }
        out.put("Modules", modules);
        return out;
    }

    /**
     * Errors go as (errorWhat, code). Otherwise the steps go as (stepWhat, step, progress) every STEP_MS:
     * 1 download, 2 transfer to the device, 3 flashing (50, 100), then 10 with 0 (done); the new version is
     * then installed. A file upgrade skips the download; its version is the file name.
     */
    private static int startUpgrade(int hUser, String devId, String module, String file, int errorWhat, int stepWhat, int seq) {
        return call(hUser, errorWhat, devId, seq, w -> {
            Device d = w.device(devId).reachable();
            JSONObject next = d.upgrade(module);
            if (file == null && next == null) throw new SimError(SimWorld.E_NO_UPGRADE);
            if (file != null && file.isEmpty()) throw new SimError(SimWorld.E_PARAM);
            String version = file != null ? file : next.getString("version");
            long t = 0;
            for (int step = file == null ? 1 : 2; step <= 3; step++) {
                for (int p : new int[]{50, 100}) reply(hUser, stepWhat, step, p, devId, null, seq, t += STEP_MS);
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> d.install(module, version), t += STEP_MS);
            reply(hUser, stepWhat, 10, 0, devId, null, seq, t);
        });
    }

    // ---- provisioning and the LAN (com.lib.sim.SimLan) ----

    /** Shows a Wi-Fi QR content to waiting cameras: DEV_SET_WIFI_BY_QR with pData {devId, mac}, or E_TIMEOUT. */
    public static int DevStartSetWiFiByQrCode(int hUser, String qrContent, int seq) {
        log("DevStartSetWiFiByQrCode " + qrContent);
        return SimLan.startQr(hUser, qrContent, seq);
    }

    public static int DevStopSetWiFiByQrCode(int hUser) {
        SimLan.stopQr(hUser);
        return 0;
    }

    /** Broadcasts Wi-Fi settings to waiting cameras: DEV_QUICK_SET_WIFI with pData {devId, mac, ip}, or E_TIMEOUT. */
    public static int DevStartQuickSetWiFi(int hUser, String ssid, String pwd, int encType, String ip, int timeoutMs, int seq) {
        log("DevStartQuickSetWiFi " + ssid + " enc=" + encType);
        return SimLan.startQuick(hUser, ssid, pwd, timeoutMs, seq);
    }

    public static int DevStopQuickSetWiFi(int hUser) {
        SimLan.stopQuick(hUser);
        return 0;
    }

    /** Searches the LAN for a device: 1 and its SDK_CONFIG_NET_COMMON_V2 entry in out, or 0. */
    public static int DevLANSearch(String devId, int timeoutMs, byte[] out) {
        log("DevLANSearch " + devId);
        return SimLan.search(devId, out);
    }

    /** Probes the TCP service of a LAN entry (SDK_CONFIG_NET_COMMON_V2): 1 when it answers, else 0. */
    public static int DevIsDetectTCPService(byte[] entry, int timeoutMs) {
        int answer = SimLan.probe(entry);
        log("DevIsDetectTCPService -> " + answer);
        return answer;
    }

    /** The device's random credentials: DEV_GET_RANDOM_USER with pData {user, pwd}; they go to the local cache. */
    public static int DevGetRandomUserPwd(int hUser, String devId, int seq) {
        log("DevGetRandomUserPwd " + devId);
        int what = EUIMSG.DEV_GET_RANDOM_USER;
        return call(hUser, what, devId, seq, w -> reply(hUser, what, 0, devId, SimLan.randomUser(devId), seq));
    }

    /** Logs in to a low-power device with the locally cached credentials: DEV_LOGIN_LOW_POWER. */
    public static int DevLoginByLowPower(int hUser, String devId, int seq) {
        log("DevLoginByLowPower " + devId);
        int what = EUIMSG.DEV_LOGIN_LOW_POWER;
        return call(hUser, what, devId, seq, w -> {
            SimLan.lowPowerLogin(devId);
            reply(hUser, what, 0, devId, null, seq);
        });
    }

    /** The token the device gave at its last login here, or "". */
    public static String DevGetLocalEncToken(String devId) {
        return SimLan.localToken(devId);
    }

    /** Binds a device ({devId, devUserName, devPassword, devToken, cloudCryNum}) to the account: SYS_ADD_DEVICE. */
    public static int SysAddDevice(int hUser, String accessToken, String devJson, int seq) {
        log("SysAddDevice " + devJson);
        int what = EUIMSG.SYS_ADD_DEVICE;
        return call(hUser, what, null, seq, w -> {
            JSONObject dev = SimLan.addDevice(accessToken, devJson);
            reply(hUser, what, 0, dev.getString("devId"), dev, seq);
        });
    }

    // ---- live media and talk (com.lib.sim.SimMedia) ----

    /** Opens a device's live stream into hWnd: the play handle (START_PLAY follows), or a negative error. */
    public static int MediaRealPlay(int hUser, String devId, int chn, int streamType, Object hWnd, int seq) {
        log("MediaRealPlay " + devId + " chn=" + chn + " stream=" + streamType);
        try {
            return SimMedia.realPlay(hUser, devId, chn, streamType, hWnd, seq);
        } catch (SimError e) {
            reply(hUser, EUIMSG.START_PLAY, e.code, 0, devId, null, seq, 0);
            return e.code;
        }
    }

    public static int MediaStop(int handle) {
        return SimMedia.stop(handle);
    }

    public static int MediaPause(int handle, int pause, int seq) {
        return SimMedia.pause(handle, pause != 0);
    }

    public static int MediaSetSound(int handle, int volume, int seq) {
        return SimMedia.setSound(handle, volume);
    }

    /** Saves the stream's current frame to path: SAVE_IMAGE_FILE with str = path. */
    public static int MediaSnapImage(int handle, String path, int seq) {
        log("MediaSnapImage " + path);
        try {
            SimMedia.snap(handle, path);
            return 0;
        } catch (SimError e) {
            return e.code;
        }
    }

    /** Opens the talk channel: the talk handle (START_TALK follows), or a negative error. */
    public static int DevStartTalk(int hUser, String devId, boolean doubleDirection, int chn, int seq) {
        log("DevStartTalk " + devId + " both=" + doubleDirection);
        try {
            return SimMedia.startTalk(hUser, devId, doubleDirection, seq);
        } catch (SimError e) {
            reply(hUser, EUIMSG.START_TALK, e.code, 0, devId, null, seq, 0);
            return e.code;
        }
    }

    public static int DevSendTalkData(String devId, byte[] pcm, int size) {
        return SimMedia.sendTalk(devId, size);
    }

    public static int DevStopTalk(int handle) {
        return SimMedia.stopTalk(handle);
    }

    // ---- alarm push channels and cloud abilities ----

    /** Opens a third-party channel ("line") for a device's alarms: the type comes back as seq. */
    public static int SysThirdPartyOpenAlarmListen(int hUser, String devId, String channel, int type) {
        return alarmSwitch(hUser, EUIMSG.SYS_THIRD_PARTY_ALARM_OPEN, devId, "thirdAlarm", channel, Boolean.TRUE, type);
    }

    public static int SysThirdPartyCloseAlarmListen(int hUser, String devId, String channel, int type) {
        return alarmSwitch(hUser, EUIMSG.SYS_THIRD_PARTY_ALARM_CLOSE, devId, "thirdAlarm", channel, Boolean.FALSE, type);
    }

    /** arg1 0 while the channel is open, E_ALARM_OFF while it is not. */
    public static int SysThirdPartyAlarmStateCheck(int hUser, String devId, String channel, int type) {
        return alarmSwitch(hUser, EUIMSG.SYS_THIRD_PARTY_ALARM_STATE, devId, "thirdAlarm", channel, null, type);
    }

    public static int SysOpenWXAlarmListen(int hUser, String devId, int type) {
        return alarmSwitch(hUser, EUIMSG.SYS_WX_ALARM_LISTEN_OPEN, devId, "wxAlarm", "wx", Boolean.TRUE, 0);
    }

    public static int SysCloseWXAlarmListen(int hUser, String devId, int type) {
        return alarmSwitch(hUser, EUIMSG.SYS_WX_ALARM_LISTEN_CLOSE, devId, "wxAlarm", "wx", Boolean.FALSE, 0);
    }

    public static int SysWXAlarmStateCheck(int hUser, String devId, int type) {
        return alarmSwitch(hUser, EUIMSG.SYS_WX_ALARM_STATE_CHECK, devId, "wxAlarm", "wx", null, 0);
    }

    /** The cloud's answer when an alarm channel asked about is off. */
    public static final int E_ALARM_OFF = -11140;

    /** Sets (open true / close false) or checks (null) a cloud-side alarm channel kept in the device's JSON. */
    private static int alarmSwitch(int hUser, int what, String devId, String key, String channel, Boolean open, int seq) {
        log("alarm " + what + " " + devId + " " + channel + " " + open);
        return call(hUser, what, devId, seq, w -> {
            JSONObject channels = w.device(devId).data.getJSONObject(key);
            if (channels == null) w.device(devId).data.put(key, channels = new JSONObject(true));
            if (open != null) channels.put(channel, open);
            else if (!channels.getBooleanValue(channel)) throw new SimError(E_ALARM_OFF);
            reply(hUser, what, 0, 0, devId, null, seq, 0);
        });
    }

    /** One device's cloud abilities ({"ver", "caps": [names, none = all], "appType", "snList": [{"tp", "sn"}]}):
        SYS_GET_DEV_CAPABILITY_SET with pData = the serial, str = {"sn", "caps": {name: value}}; a request
        without a serial is refused (E_PARAM returned, nothing sent). */
    public static int SysGetDevCapabilitySet(int hUser, String json, int seq) {
        log("SysGetDevCapabilitySet " + json);
        JSONObject req = JSON.parseObject(json);
        JSONArray sns = req.getJSONArray("snList");
        String sn = sns == null || sns.isEmpty() ? null : sns.getJSONObject(0).getString("sn");
        if (sn == null || sn.isEmpty()) return SimWorld.E_PARAM;
        byte[] snBytes = sn.getBytes(StandardCharsets.UTF_8);
        int what = EUIMSG.SYS_GET_DEV_CAPABILITY_SET;
        return call(hUser, what, null, seq, w -> reply(hUser, what, 0, 0,
                caps(w.device(sn), req.getJSONArray("caps")).toJSONString(), snBytes, seq, 0));
    }

    /** The same for many devices: SYS_BATCH_GET_DEV_CAPABILITY_SET, str = {"capsList": [one entry per known device]}. */
    public static int SysBatchGetDevCapabilitySet(int hUser, String json, int seq) {
        log("SysBatchGetDevCapabilitySet " + json);
        JSONObject req = JSON.parseObject(json);
        JSONArray list = new JSONArray();
        for (Object o : req.getJSONArray("snList")) {
            Device d = SimWorld.get().devices.get(((JSONObject) o).getString("sn"));
            if (d != null) list.add(caps(d, req.getJSONArray("caps")));
        }
        JSONObject out = new JSONObject(true);
        out.put("capsList", list);
        reply(hUser, EUIMSG.SYS_BATCH_GET_DEV_CAPABILITY_SET, list.size(), 0, out.toJSONString(), null, seq, 0);
        return 0;
    }

    /** The abilities asked for (exactly those names; all when none is named) from the device's "caps". */
    private static JSONObject caps(Device d, JSONArray asked) {
        JSONObject all = d.data.getJSONObject("caps"), caps = new JSONObject(true);
        if (all != null) {
            for (Map.Entry<String, Object> e : all.entrySet()) {
                if (asked == null || asked.isEmpty() || asked.contains(e.getKey())) caps.put(e.getKey(), e.getValue());
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("sn", d.id);
        out.put("caps", caps);
        if (d.data.containsKey("flowState")) out.put("flowState", d.data.getIntValue("flowState"));
        return out;
    }

    // ---- LAN cache of devices set up over BLE; low-power devices ----

    /** Remembers where devices are on the LAN (an array of count SDK_CONFIG_NET_COMMON_V2); returns how many. */
    public static int AddLANDevsToCache(byte[] devs, int count) {
        int size = devs.length / Math.max(count, 1);
        for (int i = 0; i < count; i++) {
            com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2 net = new com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2();
            com.basic.G.BytesToObj(net, java.util.Arrays.copyOfRange(devs, i * size, (i + 1) * size));
            log("AddLANDevsToCache " + com.basic.G.ToString(net.st_14_sSn) + " " + net.st_01_HostIP.getIp());
        }
        return count;
    }

    /** Stores a device's login and token locally (what a low-power login uses). */
    public static int DevSetDevInfoToLocal(String devId, String user, String pwd, String token) {
        log("DevSetDevInfoToLocal " + devId + " user=" + user);
        com.lib.sim.SimLan.setLocal(devId, user, pwd, token);
        return 0;
    }

    /** A device's state by kind; kind 8 (low-power wake state): 1 awake, 3 can be woken (light sleep), 0 neither. */
    public static int GetDevState(String devId, int type) {
        Device d = SimWorld.get().devices.get(devId);
        if (d == null) return 0;
        if (type != 8) return d.state();
        if (d.state() == SimWorld.AWAKE || d.state() == SimWorld.WAKE_UP) return 1;
        return d.state() == SimWorld.LIGHT_SLEEP || d.state() == SimWorld.WAKEABLE ? 3 : 0;
    }

    /** Sends an awake low-power device back to light sleep: DEV_SLEEP with str = the device id. */
    public static int DevSleep(int hUser, String devId, int seq) {
        log("DevSleep " + devId);
        int what = EUIMSG.DEV_SLEEP;
        return call(hUser, what, devId, seq, w -> {
            Device d = w.device(devId);
            if (d.state() == SimWorld.OFFLINE) throw new SimError(SimWorld.E_OFFLINE);
            if (d.awake()) d.setState(SimWorld.LIGHT_SLEEP);
            reply(hUser, what, 0, devId, null, seq);
        });
    }

    // ---- record playback (com.lib.sim.SimMedia): cloud records, local record files ----

    /** {year, month 1-12, day, hour, minute, second} of local time -> the library's time (seconds since 1970). */
    public static int ToTimeType(int[] t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
        return (int) (c.getTimeInMillis() / 1000);
    }

    /** Sets a play handle's attribute; 0, or an error for an unknown handle. */
    public static int SetIntAttr(int handle, int attr, int value) {
        log("SetIntAttr " + handle + " " + attr + "=" + value);
        return SimMedia.setAttr(handle, attr, value);
    }

    public static int MediaCloudRecordPlay(int hUser, String devId, int chn, String stream, int start, int end, Object hWnd, int seq) {
        return MediaCloudRecordPlayV2(hUser, devId, chn, stream, start, end, null, 0, hWnd, seq);
    }

    /** Plays a channel's cloud records (of the kind msgType asks for) from start to end into hWnd: the play handle
        (START_PLAY follows), or a negative error. */
    public static int MediaCloudRecordPlayV2(int hUser, String devId, int chn, String stream, int start, int end,
                                             String msgType, int type, Object hWnd, int seq) {
        log("MediaCloudRecordPlay " + devId + " chn=" + chn + " " + start + ".." + end + " " + msgType);
        try {
            return SimMedia.cloudPlay(hUser, devId, chn, stream, start, end, msgType, hWnd, seq);
        } catch (SimError e) {
            reply(hUser, EUIMSG.START_PLAY, e.code, 0, devId, null, seq, 0);
            return e.code;
        }
    }

    public static int MediaLocRecordPlay(int hUser, String path, Object hWnd, int seq) {
        log("MediaLocRecordPlay " + path);
        try {
            return SimMedia.localPlay(hUser, path, hWnd, seq);
        } catch (SimError e) {
            reply(hUser, EUIMSG.START_PLAY, e.code, 0, path, null, seq, 0);
            return e.code;
        }
    }

    /** Moves a record to absTime (the library's time) or, when absTime is 0, addTime seconds from its start. */
    public static int MediaSeekToTime(int handle, int addTime, int absTime, int seq) {
        return SimMedia.seek(handle, addTime, absTime);
    }

    public static int MediaSetPlaySpeed(int handle, int speed, int seq) {
        return SimMedia.setSpeed(handle, speed);
    }
}
