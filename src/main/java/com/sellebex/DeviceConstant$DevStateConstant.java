package com.sellebex;

public interface DeviceConstant$DevStateConstant {
    /**
     * Category codes from 0 to 3 are attached to each DevFunStatus. Only FEEDING_ERROR is an
     * error, only SLEEP_STATE is sleep, and only MASTER_CTRL_STATE is master control.
     */
    int DEV_SLEEP_STATE_TYPE = 0;
    int DEV_FUN_STATE_TYPE = 1;
    int DEV_ERROR_STATE_TYPE = 2;
    int DEV_MASTER_CTRL_STATE_TYPE = 3;

    enum DevFunStatus {
        REMOTE_UNLOCK("remoteUnlock", DEV_FUN_STATE_TYPE),
        REMOTE_UNLOCK_FAILED("remoteUnlockFailed", DEV_FUN_STATE_TYPE),
        FEEDING_STATUS("feedingStatus", DEV_FUN_STATE_TYPE),
        /**
         * The strings feed, powerSwitch, sleepState, batteryPower and autoLock match DevPropEnum
         * strings too.
         */
        MANUAL_FEED("feed", DEV_FUN_STATE_TYPE),
        POWER_SWITCH("powerSwitch", DEV_FUN_STATE_TYPE),
        FEEDING_ERROR("feedingError", DEV_ERROR_STATE_TYPE),
        SLEEP_STATE("sleepState", DEV_SLEEP_STATE_TYPE),
        MASTER_CTRL_STATE("masterSleepState", DEV_MASTER_CTRL_STATE_TYPE),
        POWER_CONSUME("powerConsume", DEV_FUN_STATE_TYPE),
        BATTERY_POWER("batteryPower", DEV_FUN_STATE_TYPE),
        WIFI_SIGNAL("wifiSignal", DEV_FUN_STATE_TYPE),
        /**
         * The event id is chnLevel, which is not derived from the constant name.
         */
        SWITCH_STATE("chnLevel", DEV_FUN_STATE_TYPE),
        AUTO_LOCK("autoLock", DEV_FUN_STATE_TYPE),
        POWER_MODE("powerMode", DEV_FUN_STATE_TYPE),
        PLUG_VOLTAGE("plugVoltage", DEV_FUN_STATE_TYPE),
        PLUG_POWER("plugPower", DEV_FUN_STATE_TYPE),
        PLUG_CURRENT("plugCurrent", DEV_FUN_STATE_TYPE),
        LOG("log", DEV_FUN_STATE_TYPE),
        CHILD_LOCK_SWITCH("childLockSwitch", DEV_FUN_STATE_TYPE),
        INDICATOR_SWITCH("indicatorSwitch", DEV_FUN_STATE_TYPE),
        TIMERS("timers", DEV_FUN_STATE_TYPE),
        DEVICE_DEL("deviceDel", DEV_FUN_STATE_TYPE),
        DEVICE_ADD("deviceAdd", DEV_FUN_STATE_TYPE),
        COLD_AND_WARM("coldAndWarmValue", DEV_FUN_STATE_TYPE),
        WHITE_BRIGHTNESS("whiteBrightness", DEV_FUN_STATE_TYPE),
        SLIDE_CONTROL("slideControl", DEV_FUN_STATE_TYPE),
        COLOR_LIGHT("coloredLight", DEV_FUN_STATE_TYPE),
        WORK_MODE("workMode", DEV_FUN_STATE_TYPE);

        DevFunStatus(String eventId, int type) {
            this.eventId = eventId;
            this.type = type;
        }

        public String getEventId() {
            return eventId;
        }

        public int getType() {
            return this.type;
        }

        private final String eventId;
        private final int type;
    }
}
