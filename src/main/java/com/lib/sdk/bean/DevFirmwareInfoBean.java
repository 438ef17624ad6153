package com.lib.sdk.bean;

/**
 * The firmware server's answer for one device (uuid = its serial): the newest firmware it offers.
 */
public class DevFirmwareInfoBean {
    /**
     * All fields stay null until set; nothing here checks them.
     */
    private String uuid;
    private String version;
    private String changeLog;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }
}
