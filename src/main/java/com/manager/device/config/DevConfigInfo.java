package com.manager.device.config;

import com.manager.device.DeviceManager;

/**
 * One config request to a device: a JSON config by name (get or set), or a command by id.
 */
public class DevConfigInfo {
    /**
     * The listener is fixed at creation; the other fields are set afterwards through setters.
     */
    private final DeviceManager.OnDevManagerListener listener;
    private String jsonName;
    private String jsonData;
    /**
     * Defaults are channel -1 and timeout 5000 unless set.
     */
    private int chnId = -1;
    private int cmdId;
    private int timeOut = 5000;

    private DevConfigInfo(DeviceManager.OnDevManagerListener listener) {
        this.listener = listener;
    }

    /** The listener may be a DevConfigManager.OnDevConfigResultListener, which also gets the raw result. */
    public static DevConfigInfo create(DeviceManager.OnDevManagerListener listener) {
        return new DevConfigInfo(listener);
    }

    /**
     * These getters are package-private, so only classes in this package, such as
     * DevConfigManager, read the request.
     */
    DeviceManager.OnDevManagerListener getListener() {
        return listener;
    }

    String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
