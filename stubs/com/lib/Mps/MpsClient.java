/* Stand-in for the camera SDK's alarm-push client (native): registers a phone's push token(s) with the
   simulated alarm server and keeps each device's subscriptions in the device's JSON ("alarmSubs":
   {token: {name, appType, alarmType}}). Results go as FunSDK results (EUIMSG.MPS_*) to the caller's handle. */
package com.lib.Mps;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.sim.SimWorld;
import com.lib.sim.SimWorld.SimError;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MpsClient {
    /** The tokens each handle registered with Init ("&&"-joined as in SMCInitInfo). */
    private static final Map<Integer, String> clients = new ConcurrentHashMap<>();

    /** Registers the token(s) of an SMCInitInfo byte image: MPS_INIT with 0, or an error for no token. */
    public static int Init(int hUser, byte[] smcInitInfo, int seq) {
        SMCInitInfo info = new SMCInitInfo();
        int tokenLen = info.st_2_token.length;
        String token = G.ToString(Arrays.copyOfRange(smcInitInfo, 0, tokenLen));
        String appType = G.ToString(Arrays.copyOfRange(smcInitInfo, tokenLen, smcInitInfo.length));
        return FunSDK.call(hUser, EUIMSG.MPS_INIT, null, seq, w -> {
            if (token.isEmpty() || appType.isEmpty()) throw new SimError(SimWorld.E_PARAM);
            clients.put(hUser, token);
            FunSDK.reply(hUser, EUIMSG.MPS_INIT, 0, 0, null, null, seq, 0);
        });
    }

    /** Subscribes the token(s) to one device's alarms: MPS_LINK_DEV, str = the device. */
    public static int LinkDevGeneral(int hUser, String devSN, String devName, String a, String b, String c,
                                     String token, String appType, int alarmType) {
        return FunSDK.call(hUser, EUIMSG.MPS_LINK_DEV, devSN, 0, w -> {
            link(w, devSN, devName, token, appType, alarmType);
            FunSDK.reply(hUser, EUIMSG.MPS_LINK_DEV, 0, 0, devSN, null, 0, 0);
        });
    }

    public static int UnlinkDevGeneral(int hUser, String devSN, String token, int flag, int alarmType) {
        return FunSDK.call(hUser, EUIMSG.MPS_UNLINK_DEV, devSN, 0, w -> {
            unlink(w.device(devSN), token);
            FunSDK.reply(hUser, EUIMSG.MPS_UNLINK_DEV, 0, 0, devSN, null, 0, 0);
        });
    }

    /** Links "id;id;" with names "name;name;" paired by position. Answers MPS_LINK_DEVS_BATCH with the linked
        ids (arg1 = their count) and, when some failed, a second one with those ids and the error. */
    public static int LinkDevsBatch(int hUser, String devSNs, String devNames, String a, String b, String c,
                                    String token, String appType, int alarmType) {
        String[] ids = devSNs.split(";", -1), names = devNames.split(";", -1);
        StringBuilder ok = new StringBuilder(), failed = new StringBuilder();
        int count = 0, error = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].isEmpty()) continue;
            try {
                link(SimWorld.get(), ids[i], i < names.length ? names[i] : "", token, appType, alarmType);
                ok.append(ids[i]).append(';');
                count++;
            } catch (SimError e) {
                failed.append(ids[i]).append(';');
                error = e.code;
            }
        }
        if (count > 0) FunSDK.reply(hUser, EUIMSG.MPS_LINK_DEVS_BATCH, count, 0, ok.toString(), null, 0, 0);
        if (error != 0) FunSDK.reply(hUser, EUIMSG.MPS_LINK_DEVS_BATCH, error, 0, failed.toString(), null, 0, 0);
        return 0;
    }

    /** Unsubscribes the token(s) from "id;id;" (ids the server does not know have nothing to drop):
        MPS_UNLINK_DEVS_BATCH, str = the ids, arg1 = how many subscriptions were dropped. */
    public static int UnLinkDevsBatch(int hUser, String devSNs, String token, int flag, int alarmType) {
        int dropped = 0;
        for (String id : devSNs.split(";")) {
            SimWorld.Device d = SimWorld.get().devices.get(id);
            if (d != null) dropped += unlink(d, token);
        }
        FunSDK.reply(hUser, EUIMSG.MPS_UNLINK_DEVS_BATCH, dropped, 0, devSNs, null, 0, 0);
        return 0;
    }

    /** Which of the token(s) the device's alarms go to: MPS_SEARCH_SUB_STATUS, str = the device,
        pData = {"AlarmCenter": {"Body": [{"SerialNumber": sn, "Token": [...]}]}}. */
    public static int GetDevAlarmSubStatusByToken(int hUser, String devSN, String token, int seq) {
        return FunSDK.call(hUser, EUIMSG.MPS_SEARCH_SUB_STATUS, devSN, seq, w -> {
            if (token == null) throw new SimError(SimWorld.E_PARAM);
            JSONObject subs = subs(w.device(devSN));
            JSONArray linked = new JSONArray();
            for (String t : token.split("&&")) if (subs.containsKey(t)) linked.add(t);
            JSONObject body = new JSONObject(true);
            body.put("SerialNumber", devSN);
            body.put("Token", linked);
            JSONObject center = new JSONObject(true);
            center.put("Body", new JSONArray(Arrays.asList(body)));
            JSONObject out = new JSONObject(true);
            out.put("AlarmCenter", center);
            FunSDK.reply(hUser, EUIMSG.MPS_SEARCH_SUB_STATUS, 0, devSN, out, seq);
        });
    }

    /** A push payload a third-party channel delivered ({"SerialNumber", "Event", "StartTime", "Channel", "ID"}).
        For a device this handle's token is subscribed to: MPS_ON_ALARM_JSON, str = the device, pData = the alarm;
        for one it is not (any more): MPS_LINK_DISCONNECT, str = the device. */
    public static int OnRecvAlarmJsonData(int hUser, String json, int seq) {
        return FunSDK.call(hUser, EUIMSG.MPS_ON_ALARM_JSON, null, seq, w -> {
            JSONObject alarm;
            try {
                alarm = JSON.parseObject(json);
            } catch (RuntimeException e) {
                throw new SimError(SimWorld.E_PARAM);
            }
            String token = clients.get(hUser);
            if (alarm == null || token == null || alarm.getString("SerialNumber") == null) throw new SimError(SimWorld.E_PARAM);
            String sn = alarm.getString("SerialNumber");
            JSONObject subs = subs(w.device(sn));
            boolean linked = false;
            for (String t : token.split("&&")) linked |= subs.containsKey(t);
            if (!linked) {
                FunSDK.reply(hUser, EUIMSG.MPS_LINK_DISCONNECT, 0, 0, sn, null, seq, 0);
                return;
            }
            FunSDK.reply(hUser, EUIMSG.MPS_ON_ALARM_JSON, 0, 0, sn, alarm.toJSONString().getBytes(StandardCharsets.UTF_8), seq, 0);
        });
    }

    private static void link(SimWorld w, String devSN, String name, String token, String appType, int alarmType) throws SimError {
        if (token == null || token.isEmpty()) throw new SimError(SimWorld.E_PARAM);
        JSONObject subs = subs(w.device(devSN));
        String[] tokens = token.split("&&"), types = String.valueOf(appType).split("&&");
        for (int i = 0; i < tokens.length; i++) {
            JSONObject sub = new JSONObject(true);
            sub.put("name", name);
            sub.put("appType", i < types.length ? types[i] : "");
            sub.put("alarmType", alarmType);
            subs.put(tokens[i], sub);
        }
    }

    private static int unlink(SimWorld.Device d, String token) {
        int dropped = 0;
        for (String t : String.valueOf(token).split("&&")) if (subs(d).remove(t) != null) dropped++;
        return dropped;
    }

    private static JSONObject subs(SimWorld.Device d) {
        JSONObject subs = d.data.getJSONObject("alarmSubs");
        if (subs == null) d.data.put("alarmSubs", subs = new JSONObject(true));
        return subs;
    }
}
