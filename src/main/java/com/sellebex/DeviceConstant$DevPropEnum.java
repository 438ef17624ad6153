package com.sellebex;

public enum DeviceConstant$DevPropEnum {
    TEMP_PWD("tempPwd"),
    POWER_SAVING_MODE("powerSavingMode"),
    /**
     * The name and string differ here: IPR_DETECTION maps to loiteringDetection.
     */
    IPR_DETECTION("loiteringDetection"),
    SleepThresholdSwitch("sleepThresholdSwitch"),
    DEV_MIC("devMic"),
    SWITCH_TYPE("switchType"),
    DEV_SPEAKER("devSpeaker"),
    POWER_SWITCH("powerSwitch"),
    BATTERY_POWER("batteryPower"),
    SLEEP_STATE("sleepState"),
    /**
     * The string feed is shared with DevFunStatus.MANUAL_FEED.
     */
    MANUAL_FEEDING("feed"),
    PERIPHERALS("Peripherals"),
    VIDEO_CORRIDOR_MODE("videoCorridorMode"),
    ROTATE("Rotate"),
    AUTO_LOCK("autoLock"),
    VIDEO_ROATE("videoRotate");

    DeviceConstant$DevPropEnum(String prop) {
        this.prop = prop;
    }

    public String getProp() {
        return prop;
    }

    private final String prop;
}
