package com.manager.db;

/**
 * One device as the app knows it: id, name, login credentials, token and last known state.
 */
public class XMDevInfo {
    /**
     * devId is the key in DevDataCenter; changing it after the add leaves the entry under the old
     * id.
     */
    private String devId;
    private String devName;
    private String devUserName;
    private String devPassword;
    private String devToken;
    private String devIp;
    private String mac;
    private String cloudCryNum;
    private String pid;
    /** 0 offline, 1 awake, 2 light sleep, 3 wakeable, 4 waking up, 5 deep sleep, 6 master control pre-sleep. */
    private int devState;
    private int devMasterCtrlState;
    private boolean lowPower;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevUserName() {
        return devUserName;
    }

    public void setDevUserName(String devUserName) {
        this.devUserName = devUserName;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }

    public String getDevToken() {
        return devToken;
    }

    public void setDevToken(String devToken) {
        this.devToken = devToken;
    }

    public String getDevIp() {
        return devIp;
    }

    public void setDevIp(String devIp) {
        this.devIp = devIp;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Sent with the device when it is bound to the account, as cloudCryNum in addDev.
     */
    public void setCloudCryNum(String cloudCryNum) {
        this.cloudCryNum = cloudCryNum;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getDevState() {
        return devState;
    }

    /**
     * This is overwritten by login, by a state refresh, and by a successful wake-up, which sets 1
     * (awake).
     */
    public void setDevState(int devState) {
        this.devState = devState;
    }

    public int getDevMasterCtrlState() {
        return devMasterCtrlState;
    }

    public void setDevMasterCtrlState(int devMasterCtrlState) {
        this.devMasterCtrlState = devMasterCtrlState;
    }

    public String getCloudCryNum() {
        return cloudCryNum;
    }

    /** A battery device that sleeps between uses. */
    public boolean isLowPower() {
        return lowPower;
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }

    /** Takes the serial, address and login name of a device the SDK found or set up. */
    public void sdbDevInfoToXMDevInfo(com.lib.sdk.struct.SDBDeviceInfo info) {
        // Overwrites id, address and login name; name, password and token keep their values.
        devId = com.basic.G.ToString(info.st_0_Devmac);
        devIp = com.basic.G.ToString(info.st_2_Devip);
        devUserName = com.basic.G.ToString(info.st_4_loginName);
    }

    /** The serial, address and login name in the SDK's form (the other way of sdbDevInfoToXMDevInfo). */
    public com.lib.sdk.struct.SDBDeviceInfo getSdbDevInfo() {
        com.lib.sdk.struct.SDBDeviceInfo info = new com.lib.sdk.struct.SDBDeviceInfo();
        // Only these three fields go across; name, password and token have no place in the struct.
        com.basic.G.SetValue(info.st_0_Devmac, devId);
        com.basic.G.SetValue(info.st_2_Devip, devIp);
        com.basic.G.SetValue(info.st_4_loginName, devUserName);
        return info;
    }
}
