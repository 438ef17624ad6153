package com.sellebex;

public enum DeviceConstant$DevStateEnum {
    /**
     * devStateType values repeat: LIGHT_SLEEP and MASTER_CTRL_SLEEP share 2, and WAKE_UP and
     * MASTER_CTRL_WAKE share 4. A type alone therefore does not identify one entry.
     */
    WAKE_UP("WakeUp", 4),
    DEEP_SLEEP("DeepSleep", 5),
    LIGHT_SLEEP("LightSleep", 2),
    PREPARE_SLEEP("PreSleep", 6),
    MASTER_CTRL_SLEEP("Sleep", 2),
    MASTER_CTRL_WAKE("Wake", 4);

    DeviceConstant$DevStateEnum(String devState, int devStateType) {
        this.devState = devState;
        this.devStateType = devStateType;
    }

    public String getDevState() {
        return this.devState;
    }

    public int getDevStateType() {
        return this.devStateType;
    }

    private final String devState;
    private final int devStateType;
}
