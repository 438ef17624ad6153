/*
 * Talks to the cloud account through the FunSDK library. Each login or state request stores its
 * listener under a new sequence number and passes that number to the library; OnFunSDKResult takes
 * the listener back by the result's seq. A successful login replaces everything in DevDataCenter
 * with the account's devices and access token, state results update devices already stored there,
 * and binding a device uses that token and a separate map. One counter numbers the requests of
 * both maps, and add-device results are routed before the general map is read.
 */
package com.manager.account;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud account: login (which fills DevDataCenter with the account's devices) and device states.
 */
public class XMAccountManager extends BaseAccountManager implements IFunSDKResult {
    /**
     * Made on the first getInstance call.
     */
    private static XMAccountManager instance;
    /**
     * Id the library gave this object as its result receiver; each request here passes it, so the
     * results come back to OnFunSDKResult.
     */
    private final int userId;
    /**
     * Login and state listeners waiting for their result, keyed by the seq sent with the request;
     * each one is removed when its result arrives.
     */
    private final Map<Integer, Object> pending = new HashMap<>();
    /**
     * Incremented before use, so the first request gets 1.
     */
    private int seq;

    private XMAccountManager() {
        userId = FunSDK.GetId(0, this);
    }

    /**
     * Synchronized so two threads cannot each build an instance, which would register a second
     * receiver id.
     */
    public static synchronized XMAccountManager getInstance() {
        if (instance == null) {
            instance = new XMAccountManager();
        }
        return instance;
    }

    /** Logs in to the cloud account; type is the login kind (1 account and password). */
    public void login(String user, String pwd, int type, OnAccountManagerListener listener) {
        // The stored seq is the same value SysGetDevList receives, so the result's ex.seq finds
        // this listener.
        pending.put(++seq, listener);
        FunSDK.SysGetDevList(userId, user, pwd, type, seq);
    }

    /** The account's devices, as the last login gave them. */
    public List<String> getDevList() {
        // Empty before a successful login and after DevDataCenter.clear.
        return DevDataCenter.getInstance().getDevList();
    }

    /** Asks the cloud for the devices' states and stores them in DevDataCenter. */
    public void updateAllDevStateFromServer(List<String> devIds, OnDevStateListener listener) {
        pending.put(++seq, listener);
        // Ids are joined with ";", e.g. ["A","B"] becomes "A;B".
        FunSDK.SysGetDevState(userId, String.join(";", devIds), seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Add-device results use the adding map and return here, so they never touch pending.
        if (msg.what == EUIMSG.SYS_ADD_DEVICE) {
            onAddDevResult(msg, ex);
            return 0;
        }
        // The entry is removed before its kind is checked, so a result whose message type does not
        // match the stored listener drops that listener without calling it.
        Object listener = pending.remove(ex.seq);
        if (msg.what == EUIMSG.SYS_GET_DEV_INFO_BY_USER && listener instanceof OnAccountManagerListener) {
            OnAccountManagerListener l = (OnAccountManagerListener) listener;
            if (msg.arg1 >= 0) {
                // The payload is read as UTF-8 JSON holding accessToken and a devices array.
                JSONObject result = JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8));
                DevDataCenter center = DevDataCenter.getInstance();
                // Cleared before the refill: devices of an earlier login missing from this reply
                // are dropped and the token is replaced.
                center.clear();
                center.setAccessToken(result.getString("accessToken"));
                JSONArray devices = result.getJSONArray("devices");
                for (int i = 0; i < devices.size(); i++) {
                    JSONObject dev = devices.getJSONObject(i);
                    XMDevInfo info = new XMDevInfo();
                    info.setDevId(dev.getString("devId"));
                    info.setDevName(dev.getString("devName"));
                    info.setDevUserName(dev.getString("devUserName"));
                    info.setDevPassword(dev.getString("devPassword"));
                    info.setDevToken(dev.getString("devToken"));
                    // getIntValue gives 0 for a missing devState (offline) and getBooleanValue
                    // gives false for a missing lowPower.
                    info.setDevState(dev.getIntValue("devState"));
                    info.setLowPower(dev.getBooleanValue("lowPower"));
                    center.addDev(info);
                }
                // Reported only after every device is stored, so the listener can already read
                // them.
                l.onSuccess(msg.what);
            } else {
                l.onFailed(msg.what, msg.arg1);
            }
            // The raw result follows onSuccess or onFailed on both paths.
            l.onFunSDKResult(msg, ex);
        } else if (msg.what == EUIMSG.SYS_GET_DEV_STATE && listener instanceof OnDevStateListener) {
            OnDevStateListener l = (OnDevStateListener) listener;
            // A null payload counts as an empty object, so the listener then gets only
            // onUpdateCompleted.
            JSONObject states = ex.pData == null ? new JSONObject() : JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8));
            // Keys are device ids and values their states, e.g. {"A":1} sets device A to 1
            // (awake).
            for (String devId : states.keySet()) {
                XMDevInfo info = DevDataCenter.getInstance().getDevInfo(devId);
                if (info != null) {
                    info.setDevState(states.getIntValue(devId));
                }
                // Ids unknown to DevDataCenter are not stored but are still reported.
                l.onUpdateDevState(devId);
            }
            l.onUpdateCompleted();
        }
        return 0;
    }

    @Override
    public void unInit() {
        pending.clear();
    }

    // ---- binding a device to the account ----

    private final Map<Integer, Object[]> adding = new HashMap<>();

    /**
     * Binds the device (its credentials, token and cloud crypt number) to the logged-in account; on success it joins
     * DevDataCenter. addRemote false keeps it on this phone only.
     */
    public void addDev(XMDevInfo devInfo, boolean addRemote, OnAccountManagerListener listener) {
        // Local only: the device is stored and success reported at once, with no library call and
        // no onFunSDKResult.
        if (!addRemote) {
            DevDataCenter.getInstance().addDev(devInfo);
            listener.onSuccess(EUIMSG.SYS_ADD_DEVICE);
            return;
        }
        // Device and listener wait together until the result; the seq comes from the counter
        // pending also uses.
        adding.put(++seq, new Object[]{devInfo, listener});
        // The ordered flag keeps the fields in the order they are put.
        JSONObject dev = new JSONObject(true);
        dev.put("devId", devInfo.getDevId());
        dev.put("devUserName", devInfo.getDevUserName());
        dev.put("devPassword", devInfo.getDevPassword());
        dev.put("devToken", devInfo.getDevToken());
        dev.put("cloudCryNum", devInfo.getCloudCryNum());
        // Sends the token of the last login; before any login it is null.
        FunSDK.SysAddDevice(userId, DevDataCenter.getInstance().getAccessToken(), dev.toJSONString(), seq);
    }

    private void onAddDevResult(Message msg, MsgContent ex) {
        Object[] request = adding.remove(ex.seq);
        // Results for a seq with no waiting request are ignored.
        if (request == null) {
            return;
        }
        XMDevInfo info = (XMDevInfo) request[0];
        OnAccountManagerListener l = (OnAccountManagerListener) request[1];
        if (msg.arg1 >= 0) {
            JSONObject dev = JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8));
            // A name the caller set is kept; only an unnamed device takes the cloud's name.
            if (info.getDevName() == null) {
                info.setDevName(dev.getString("devName"));
            }
            // Replaces any stored device with the same id.
            DevDataCenter.getInstance().addDev(info);
            l.onSuccess(msg.what);
        } else {
            l.onFailed(msg.what, msg.arg1);
        }
        l.onFunSDKResult(msg, ex);
    }
}
