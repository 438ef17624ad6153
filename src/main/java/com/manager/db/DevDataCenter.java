package com.manager.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory store of the logged-in account's devices and session.
 */
public class DevDataCenter {
    private static final DevDataCenter instance = new DevDataCenter();
    private final Map<String, XMDevInfo> devices = new LinkedHashMap<>();
    private String accessToken;

    public static DevDataCenter getInstance() {
        return instance;
    }

    /** The device, or null when the account has no such device. */
    public synchronized XMDevInfo getDevInfo(String devId) {
        return devices.get(devId);
    }

    public synchronized List<String> getDevList() {
        return new ArrayList<>(devices.keySet());
    }

    public synchronized void addDev(XMDevInfo info) {
        devices.put(info.getDevId(), info);
    }

    /** Forgets all devices and the session (a new login follows). */
    public synchronized void clear() {
        devices.clear();
        accessToken = null;
    }

    /** True while a cloud account is logged in. */
    public synchronized boolean isLoginByAccount() {
        return accessToken != null;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** True for a battery device of the account (unknown devices are not). */
    public synchronized boolean isLowPowerDev(String devId) {
        XMDevInfo info = devices.get(devId);
        return info != null && info.isLowPower();
    }
}
