/* Stand-in for the camera SDK's native library (JNI layer): the result message ids it sends. Ids the app code
   names as numbers keep those numbers (5119, 5120, 5552, 5553, 5555); the others are this stand-in's own. */
package com.lib;

public final class EUIMSG {
    public static final int SYS_GET_DEV_INFO_BY_USER = 5000;
    public static final int SYS_GET_DEV_STATE = 5009;
    public static final int DEV_LOGIN = 5100;
    public static final int DEV_LOGOUT = 5101;
    public static final int DEV_WAKEUP = 5102;
    public static final int DEV_CHECK_UPGRADE = 5118;
    public static final int DEV_START_UPGRADE = 5119;
    public static final int DEV_ON_UPGRADE_PROGRESS = 5120;
    public static final int DEV_GET_JSON = 5128;
    public static final int DEV_SET_JSON = 5129;
    public static final int DEV_CMD_EN = 5131;
    public static final int DEV_SHADOW_GET = 5200;
    public static final int DEV_EX_MODULES_CHECK_UPGRADE = 5552;
    public static final int DEV_EX_MODULES_UPGRADE_PROGRESS = 5553;
    public static final int DEV_EX_MODULES_UPGRADE_STEP = 5555;
    // provisioning, LAN, media and talk
    public static final int DEV_SET_WIFI_BY_QR = 6600;
    public static final int DEV_QUICK_SET_WIFI = 6601;
    public static final int DEV_GET_RANDOM_USER = 6602;
    public static final int DEV_LOGIN_LOW_POWER = 6603;
    public static final int SYS_ADD_DEVICE = 6604;
    public static final int START_PLAY = 6605;
    public static final int ON_PLAY_INFO = 6606;
    public static final int SAVE_IMAGE_FILE = 6607;
    public static final int START_TALK = 6608;
    /** The voice changer's output (pData, length in arg1). */
    public static final int ST_CHANGE_VOICE = 8700;
    /** A low-power device put to sleep. */
    public static final int DEV_SLEEP = 6800;
    /** Cloud and local records: a search's result (arg1 files found, str the list),
        a thumbnail saved (str its path, seq the caller's), a seek done (arg2 the play handle, str the new time). */
    public static final int CLOUD_SEARCH_MEDIA = 7100;
    public static final int CLOUD_DOWNLOAD_THUMB = 7101;
    public static final int SEEK_TO_TIME = 7102;

    // alarm push, abilities (the numbers the push and ability managers name)
    public static final int SYS_WX_ALARM_LISTEN_OPEN = 5064;
    public static final int SYS_WX_ALARM_LISTEN_CLOSE = 5065;
    public static final int SYS_WX_ALARM_STATE_CHECK = 5066;
    public static final int SYS_THIRD_PARTY_ALARM_OPEN = 5083;
    public static final int SYS_THIRD_PARTY_ALARM_CLOSE = 5084;
    public static final int SYS_THIRD_PARTY_ALARM_STATE = 5085;
    public static final int SYS_GET_DEV_CAPABILITY_SET = 5089;
    public static final int SYS_BATCH_GET_DEV_CAPABILITY_SET = 5092;
    public static final int MPS_LINK_DEV = 6000;
    public static final int MPS_UNLINK_DEV = 6001;
    public static final int MPS_LINK_DISCONNECT = 6005;
    public static final int MPS_ON_ALARM_JSON = 6008;
    public static final int MPS_INIT = 6011;
    public static final int MPS_LINK_DEVS_BATCH = 6019;
    public static final int MPS_UNLINK_DEVS_BATCH = 6020;
    public static final int MPS_SEARCH_SUB_STATUS = 6022;

    private EUIMSG() {
    }
}
