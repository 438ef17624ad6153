package com.sellebex;

/**
 * 视频旋转方向
 */
public enum DeviceConstant$DevRotateEnum {
    /**
     * type counts 90-degree steps from 0 to 3; only the odd steps are marked portrait.
     */
    ROTATE_0(0, false),
    ROTATE_90(1, true),
    ROTATE_180(2, false),
    ROTATE_270(3, true);

    DeviceConstant$DevRotateEnum(int type, boolean isPortrait) {
        this.type = type;
        this.isPortrait = isPortrait;
    }

    public int getType() {
        return type;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    private int type;
    private boolean isPortrait;
}
