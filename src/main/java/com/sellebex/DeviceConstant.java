/*
 * Holds the fixed codes and strings the app uses for devices: add-device routes, charge and
 * transport modes, product UI types, property names, rotation, share states, device states and
 * event ids, and push settings. Most enums pair each constant with one string and a getter; some
 * add an int type or a boolean flag. Comparing enum constants needs no string matching, while the
 * getters hand out the strings themselves.
 */
package com.sellebex;

public class DeviceConstant {
    /**
     * Route codes 1 to 15, each distinct, so one int tells them apart; RETRIEVE_PASSWORD shares
     * the numbering although it does not add a device.
     */
    public interface AddDevConstant {
        /**
         * 快速配网入口val
         */
        public final static int ADD_DEV_BY_QUICK_CONFIG = 1;

        /**
         * 4g设备
         */
        public final static int ADD_DEV_BY_4G = 2;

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

    /**
     * Two charge modes, each carrying the text "Battery" or "Socket".
     */
    public enum DevChargeEnum {
        BATTERY("Battery"),
        SOCKET("Socket");

        private final String chargeMode;

        DevChargeEnum(String chargeMode) {
            this.chargeMode = chargeMode;
        }

        public String getChargeMode() {
            return this.chargeMode;
        }
    }

    public enum DevPidTypeEnum {
        /**
         * isLowPower is true only for IOT_DOORBELL and IOT_LX_DOORLOCK; every other entry is
         * false.
         */
        IOT_DOORBELL("ui_doorbell", true), IOT_LX_DOORLOCK("ui_doorlock", true), BLUE_TOOTH_DOORLOCK("ui_doorlock_ctrl", false), DIY_CAMERA("ui_ctrl_camera", false),
        BLE_PET_FEED("ui_feed_no_video", false), VIDEO_PET_FEED("ui_feed_have_video", false);
        private final String type;
        private boolean isLowPower;

        DevPidTypeEnum(String type, boolean isLowPower) {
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

    /**
     * The constant name and its string can differ, e.g. IPR_DETECTION gives "loiteringDetection".
     * The strings "feed", "powerSwitch", "sleepState", "batteryPower" and "autoLock" also appear
     * in DevFunStatus.
     */
    public enum DevPropEnum {
        TEMP_PWD("tempPwd"),
        POWER_SAVING_MODE("powerSavingMode"),
        IPR_DETECTION("loiteringDetection"),
        SleepThresholdSwitch("sleepThresholdSwitch"),
        DEV_MIC("devMic"),
        SWITCH_TYPE("switchType"),
        DEV_SPEAKER("devSpeaker"),
        POWER_SWITCH("powerSwitch"),
        BATTERY_POWER("batteryPower"),
        SLEEP_STATE("sleepState"),
        MANUAL_FEEDING("feed"),
        PERIPHERALS("Peripherals"),
        VIDEO_CORRIDOR_MODE("videoCorridorMode"),
        ROTATE("Rotate"),
        AUTO_LOCK("autoLock"),
        VIDEO_ROATE("videoRotate");

        DevPropEnum(String prop) {
            this.prop = prop;
        }

        public String getProp() {
            return prop;
        }

        private final String prop;
    }

    /**
     * 视频旋转方向
     */
    public enum DevRotateEnum {
        /**
         * type counts quarter turns, 0 to 3; isPortrait is true for 90 and 270, the turns that
         * swap width and height.
         */
        ROTATE_0(0, false),
        ROTATE_90(1, true),
        ROTATE_180(2, false),
        ROTATE_270(3, true);

        DevRotateEnum(int type, boolean isPortrait) {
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

    /**
     * The four states of a device share, each with its own status string.
     */
    public enum DevSharedStateEnum {
        WAIT_ACCEPT("toBeAccepted"),    //待接受
        DELETED("deleted"),             //已删除
        ACCEPTED("accepted"),           //已接受
        UN_EFFECTIVE("ineffective");    //已失效

        private final String status;

        DevSharedStateEnum(String status) {
            this.status = status;
        }

        public String getStatus() {
            return this.status;
        }
    }

    /**
     * These four ints are the categories that DevFunStatus gives as its second argument.
     */
    public interface DevStateConstant {
        int DEV_SLEEP_STATE_TYPE = 0;
        int DEV_FUN_STATE_TYPE = 1;
        int DEV_ERROR_STATE_TYPE = 2;
        int DEV_MASTER_CTRL_STATE_TYPE = 3;

        enum DevFunStatus {
            /**
             * Only FEEDING_ERROR falls in the error category, SLEEP_STATE in sleep and
             * MASTER_CTRL_STATE in master control; every other entry is a function state.
             */
            REMOTE_UNLOCK("remoteUnlock", DEV_FUN_STATE_TYPE),
            REMOTE_UNLOCK_FAILED("remoteUnlockFailed", DEV_FUN_STATE_TYPE),
            FEEDING_STATUS("feedingStatus", DEV_FUN_STATE_TYPE),
            MANUAL_FEED("feed", DEV_FUN_STATE_TYPE),
            POWER_SWITCH("powerSwitch", DEV_FUN_STATE_TYPE),
            FEEDING_ERROR("feedingError", DEV_ERROR_STATE_TYPE),
            SLEEP_STATE("sleepState", DEV_SLEEP_STATE_TYPE),
            MASTER_CTRL_STATE("masterSleepState", DEV_MASTER_CTRL_STATE_TYPE),
            POWER_CONSUME("powerConsume", DEV_FUN_STATE_TYPE),
            BATTERY_POWER("batteryPower", DEV_FUN_STATE_TYPE),
            WIFI_SIGNAL("wifiSignal", DEV_FUN_STATE_TYPE),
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

    /**
     * The numbers are not unique: LIGHT_SLEEP and MASTER_CTRL_SLEEP both carry 2, and WAKE_UP and
     * MASTER_CTRL_WAKE both carry 4, so only the string tells those pairs apart.
     */
    public enum DevStateEnum {
        WAKE_UP("WakeUp", 4),
        DEEP_SLEEP("DeepSleep", 5),
        LIGHT_SLEEP("LightSleep", 2),
        PREPARE_SLEEP("PreSleep", 6),
        MASTER_CTRL_SLEEP("Sleep", 2),
        MASTER_CTRL_WAKE("Wake", 4);

        DevStateEnum(String devState, int devStateType) {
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

    /**
     * Two transport types with the strings "com" and "netIp".
     */
    public enum DevTransTypeEnum {
        COM("com"),
        NET_IP("netIp");

        private final String transType;

        DevTransTypeEnum(String transType) {
            this.transType = transType;
        }

        public String getTransType() {
            return this.transType;
        }
    }

    /**
     * Push settings: a default of true for IS_PUSH_DEFAULT, key strings and key prefixes, plus the
     * notification channel ids below.
     */
    public interface PushConstant {
        String IS_NEED_LINK_PUSH = "is_need_link_push";

        boolean IS_PUSH_DEFAULT = true;

        String SP_K_OPEN_CALL_UI = "IDR_OPEN_CALL_VIEW";

        String NEW_PUSH_MSG_PREFIX = "new_push_msg_";

        String NEW_WIFI_PWD_PREFIX = "new_wifi_pwd_";

        String DEVICE_SUBSCRIBE_STATUS_PREFIX = "device_subscribe_status_";

        /**
         * 通知通道id
         */
        public static final String NOTIFICATIN_CHANNEL_ID = "AlarmPush";
        /**
         * 通知通道
         */
        public static final String NOTIFICATION_CHANNEL_DEV_ALARM = "jf_dev_alarm";
        public static final String NOTIFICATION_CHANNEL_DEV_CALL = "jf_dev_call";
        public static final String NOTIFICATION_CHANNEL_DEV_NOTIFY = "jf_dev_notify";
        /**
         * A second set of three channel ids, written in digits, for the same alarm, call and
         * notify roles as the three above.
         */
        public static final String NOTIFICATION_XIAOMI_CHANNEL_DEV_ALARM = "106264";
        public static final String NOTIFICATION_XIAOMI_CHANNEL_DEV_CALL = "106206";
        public static final String NOTIFICATION_XIAOMI_CHANNEL_DEV_NOTIFY = "106203";
    }
}
