package com.sellebex;

public interface DeviceConstant$AddDevConstant {
    /**
     * 快速配网入口val
     */
    public final static int ADD_DEV_BY_QUICK_CONFIG = 1;

    /**
     * 4g设备
     */
    public final static int ADD_DEV_BY_4G = 2;

    /**
     * Entry-point ids 1 to 15 must stay distinct from one another; the next free value is 16.
     */
    public final static int ADD_DEV_BY_SCAN_QR_CODE = 3;

    public final static int ADD_DEV_BY_AP = 4;

    public final static int ADD_DEV_BY_LAN = 5;

    public final static int ADD_DEV_BY_WBS = 6;

    public final static int RETRIEVE_PASSWORD = 7;

    /**
     * DVR 和 NVR
     */
    public final static int ADD_DEV_BY_DVR_NVR = 8;

    public final static int ADD_IOT = 9;

    public final static int ADD_DEV_BY_4G_WIRED = 10;

    public final static int ADD_DEV_BY_WIRED = 11;

    public final static int ADD_DEV_BY_BLE = 12;

    public final static int ADD_DEV_BY_WIFI = 13;

    public final static int ADD_DEV_BY_QR = 14;

    public final static int ADD_DEV_BY_PRE = 15;
}
