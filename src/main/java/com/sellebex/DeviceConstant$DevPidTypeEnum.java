package com.sellebex;

public enum DeviceConstant$DevPidTypeEnum {
    /**
     * Only IOT_DOORBELL and IOT_LX_DOORLOCK are low power, although BLUE_TOOTH_DOORLOCK also uses
     * a doorlock type string.
     */
    IOT_DOORBELL("ui_doorbell", true), IOT_LX_DOORLOCK("ui_doorlock", true), BLUE_TOOTH_DOORLOCK("ui_doorlock_ctrl", false), DIY_CAMERA("ui_ctrl_camera", false),
    BLE_PET_FEED("ui_feed_no_video", false), VIDEO_PET_FEED("ui_feed_have_video", false);
    private final String type;
    private boolean isLowPower;

    DeviceConstant$DevPidTypeEnum(String type, boolean isLowPower) {
        this.type = type;
        this.isLowPower = isLowPower;
    }

    public String getType() {
        return this.type;
    }

    public boolean isLowPower() {
        return isLowPower;
    }
}
