package com.sellebex;

public interface DeviceConstant$PushConstant {
    String IS_NEED_LINK_PUSH = "is_need_link_push";

    boolean IS_PUSH_DEFAULT = true;

    String SP_K_OPEN_CALL_UI = "IDR_OPEN_CALL_VIEW";

    /**
     * Each prefix ends in an underscore, so an appended suffix stays separated from it.
     */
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
     * These numeric strings are separate ids from the jf_dev_* channel ids above.
     */
    public static final String NOTIFICATION_XIAOMI_CHANNEL_DEV_ALARM = "106264";
    public static final String NOTIFICATION_XIAOMI_CHANNEL_DEV_CALL = "106206";
    public static final String NOTIFICATION_XIAOMI_CHANNEL_DEV_NOTIFY = "106203";
}
