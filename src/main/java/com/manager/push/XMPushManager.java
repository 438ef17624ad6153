/*
 * Registers the app with the FunSDK push service, links devices to alarm push, and turns SDK
 * replies into listener callbacks; it also maps alarm type strings to display text. The
 * constructor gets a FunSDK id through init, then reloads the push type and the SMC token info
 * stored in DevDataCenter. initFunSDKPush and setPlatformPushToken update that stored state, and
 * the link and unlink methods send pushToken and pushAppType to MpsClient. Replies arrive in
 * OnFunSDKResult, which dispatches on msg.what to OnXMPushLinkListener. Batch unlinks share
 * pendingUnlinkCount with the reply handler, so onAllUnLinkResult fires once every batch has been
 * answered.
 */
package com.manager.push;

import android.content.Context;
import android.os.Message;

import com.basic.G;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.manager.account.XMAccountManager;
import com.manager.base.BaseManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.utils.LogUtils;
import com.utils.XUtils;

import com.aldarel.bmguardr.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XMPushManager extends BaseManager implements IFunSDKResult {
    /***
     * 不推送
     */
    public static final int                                     UNINIT_PUSH         = 0;
    /***
     * 迅√推送
     */
    public static final int                                     PUSH_TYPE_XM        = 1;
    /***
     * 小米推送
     */
    public static final int                                     PUSH_TYPE_XIAOMI    = 7;
    /**
     * The platform push types here and below become the app-type strings sent to the server
     * through getPlatformPushTokenType. That method has no case for UNINIT_PUSH, PUSH_TYPE_XG,
     * PUSH_TYPE_WECHAT or PUSH_TYPE_LINE, so those map to an empty string.
     */
    public static final int                                     PUSH_TYPE_HUAWEI    = 3;
    public static final int                                     PUSH_TYPE_GOOGLE    = 2;
    public static final int                                     PUSH_TYPE_GOOGLE_V2 = 11;
    public static final int                                     PUSH_TYPE_OPPO      = 9;
    public static final int                                     PUSH_TYPE_VIVO      = 8;
    public static final int                                     PUSH_TYPE_HONOR     = 10;
    public static final int                                     PUSH_TYPE_XG        = 4;
    /***
     * 微信
     */
    public static final int                                     PUSH_TYPE_WECHAT    = 5;
    /***
     * Line
     */
    public static final int                                     PUSH_TYPE_LINE      = 6;
    /***
     * 报警类型
     */
    public static final String                                  TYPE_MOTION_DETECT  = "MotionDetect";             // 动态检测
    /**
     * Several alarm names share one display string in getAlarmName. VideoLoss pairs with
     * LossDetect, VideoBlind with BlindDetect, and VideoMotion with MotionDetect. GSensorAlarm and
     * the IP conflict and serial alarm types have no case there, so getAlarmName returns the raw
     * type string for them.
     */
    public static final String                                  TYPE_VIDEO_LOSS     = "VideoLoss";
    public static final String                                  TYPE_VIDEO_BLIND    = "VideoBlind";
    public static final String                                  TYPE_GSENSOR_ALARM  = "GSensorAlarm";
    public static final String                                  TYPE_IPC_ALARM      = "IPCAlarm";
    public static final String                                  TYPE_LOCAL_IO       = "LocalIO";
    /**
     * 网络地址冲突
     */
    public static final String                                  TYPE_NET_IP_CONFLICT = "NetIPConflict";
    public static final String                                  TYPE_LOCAL_ALARM    = "LocalAlarm";
    public static final String                                  TYPE_PIR_ALARM      = "PIRAlarm";
    /**
     * 剪线告警
     */
    public static final String                                  TYPE_FORCE_DISMANTLE = "ForceDismantleAlarm";
    /**
     * 遮挡
     */
    public static final String                                  TYPE_BLIND_DETECT   = "BlindDetect";
    /**
     * 丢失
     */
    public static final String                                  TYPE_LOSS_DETECT    = "LossDetect";
    /**
     * 动态检测
     */
    public static final String                                  TYPE_VIDEO_MOTION   = "VideoMotion";
    /**
     * ConsSensor
     */
    public static final String                                  TYPE_CONS_SENSOR_ALARM = "ConsSensorAlarm";
    /**
     * 存储失败
     */
    public static final String                                  TYPE_STORAGE_FAILURE = "StorageFailure";
    /**
     * 存储不存在
     */
    public static final String                                  TYPE_STORAGE_NOT_EXIST = "StorageNotExist";
    /**
     * 串口报警
     */
    public static final String                                  TYPE_SERIAL_ALARM   = "SerialAlarm";
    /***
     * 人体检测
     */
    public static final String                                  TYPE_HUMAN_DETECT   = "HumanDetect";
    /**
     * This event name and TYPE_HUMAN_DETECT share one case in getAlarmName, so both show the same
     * human-detect text.
     */
    public static final String                                  TYPE_HUMANE         = "appEventHumanDetectAlarm";
    /***
     * 视频分析
     */
    public static final String                                  TYPE_VIDEO_ANALYZE  = "VideoAnalyze";
    /***
     * 定时唤醒告警
     */
    public static final String                                  TYPE_RESERVER_WAKE  = "ReserveWakeAlarm";
    /***
     * 间隔唤醒告警
     */
    public static final String                                  TYPE_INTERVAL_WAKE  = "IntervalWakeAlarm";
    /**
     * 存储空间不足
     */
    public static final String                                  TYPE_STORRAGE_LOW_SPACE = "StorrageLowSpace";
    /**
     * Both spellings, StorrageLowSpace and StorageLowSpace, fall into one case in getAlarmName, so
     * either spelling gets the low-space text.
     */
    public static final String                                  TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
    /**
     * 速度报警
     */
    public static final String                                  TYPE_SPEED_ALARM    = "SpeedAlarm";
    /**
     * 电量低
     */
    public static final String                                  TYPE_LOW_BATTERY    = "LowBatteryAlarm";
    /**
     * 门铃提示音
     **/
    public static final String                                  TYPE_DOOR_BELL      = "DoorLockCall";
    /**
     * 门锁类报警
     *
     * @see #MSG_TYPE_TRESPASSING
     * @see #MSG_TYPE_FORCE
     * @see #MSG_TYPE_TRIAL_ERROR
     * @see #MSG_TYPE_STAY_AWAY
     * @see #MSG_TYPE_FORCE_DEL_ALARM
     * @see #MSG_TYPE_FINGER_PRINT_ERROR
     * @see #MSG_TYPE_CARD_ERROR
     * @see #MSG_TYPE_PASS_WD_ERROR
     */
    public static final String                                  TYPE_DOOR_LOCK_ALARM= "DoorLockAlarm";
    /**
     * @see #MSG_TYPE_REMOTE
     * @see #MSG_TYPE_LOW_BATTERY
     * @see #MSG_TYPE_DOOR_LOCK_OPEN_COUNT
     * @see #MSG_TYPE_DOOR_CLOSE
     * @see #MSG_TYPE_KEY
     * @see #MSG_TYPE_FINGER_PRINT
     * @see #MSG_TYPE_CARD
     * @see #MSG_TYPE_FACE
     * @see #MSG_TYPE_PASS_WD
     */
    public static final String                                  TYPE_DOOR_LOCK_NOTIFY= "DoorLockNotify";
    /**
     * TYPE_EXCEPTION_MSG and TYPE_NOTICE_MSG are handled in getAlarmName like the device alarm
     * types, each with its own string resource.
     */
    public static final String                                  TYPE_EXCEPTION_MSG   = "Exception_Message";
    public static final String                                  TYPE_NOTICE_MSG     = "Door_Noice_Msg";
    /**
     * The MSG_ values below are sub-types that arrive as titleTypeName. getDoorLockAlarmText and
     * getDoorLockNotifyText look them up only when typeName is a door lock alarm or notify.
     * MSG_TYPE_DOOR_BELL only selects the ringing text for TYPE_DOOR_BELL.
     */
    public static final String                                  MSG_TYPE_CARD       = "Card";
    public static final String                                  MSG_TYPE_CARD_ERROR = "CardError";
    public static final String                                  MSG_TYPE_DOOR_BELL  = "DoorBell";
    public static final String                                  MSG_TYPE_DOOR_CLOSE = "HasBeenClose";
    public static final String                                  MSG_TYPE_DOOR_LOCK_OPEN_COUNT = "DoorLockOpenCount";
    public static final String                                  MSG_TYPE_DOOR_OPEN  = "HasBeenOpen";
    public static final String                                  MSG_TYPE_FACE       = "Face";
    public static final String                                  MSG_TYPE_FINGER_PRINT = "FingerPrint";
    public static final String                                  MSG_TYPE_FINGER_PRINT_ERROR = "FingerPrintError";
    public static final String                                  MSG_TYPE_FORCE      = "Force";
    public static final String                                  MSG_TYPE_FORCE_DEL_ALARM = "ForceDelAlarm";
    public static final String                                  MSG_TYPE_KEY        = "Key";
    public static final String                                  MSG_TYPE_LOW_BATTERY = "LowBattery";
    public static final String                                  MSG_TYPE_PASS_WD    = "Passwd";
    public static final String                                  MSG_TYPE_PASS_WD_ERROR = "PasswdError";
    public static final String                                  MSG_TYPE_REMOTE     = "Remote";
    public static final String                                  MSG_TYPE_STAY_AWAY  = "StayAlarm";
    public static final String                                  MSG_TYPE_TRESPASSING = "Trespassing";
    public static final String                                  MSG_TYPE_TRIAL_ERROR = "TrialError";
    /**
     * Each prefix is joined to the app package name by getPlatformPushTokenType to form the
     * app-type string. An example is "Google:" directly followed by the package name, with no
     * separator.
     */
    public static final String                                  PREFIX_TYPE_VIVO    = "ViVo:";
    public static final String                                  PREFIX_TYPE_OPPO    = "Oppo:";
    public static final String                                  PREFIX_TYPE_HUAWEI  = "HuaWeiV2:";
    public static final String                                  PREFIX_TYPE_GOOGLE  = "Google:";
    public static final String                                  PREFIX_TYPE_GOOGLEV2= "GoogleV2:";
    public static final String                                  PREFIX_TYPE_HONOR   = "Honor:";
    public static final String                                  PREFIX_TYPE_XIAOMI  = "XiaoMi:";
    public static final String                                  PREFIX_TYPE_SAMSUNG = "SamsungPush:";
    /***
     * remote call
     */
    public static final String                                  TYPE_REMOTE_CALL_ALARM = "RemoteCallAlarm";
    /***
     * face detect
     */
    public static final String                                  TYPE_FACE_DETECT   = "FaceDetect";
    /***
     * 抓拍
     */
    public static final String                                  TYPE_REMOTE_SNAP   = "RemoteSnap";
    /***
     * 存储失败
     */
    public static final String                                  TYPE_STORAGE_WRITE_ERROR = "StorageWriteError";
    public static final String                                  TYPE_STORAGE_READ_ERROR = "StorageReadError";
    /***
     * 人脸检测
     */
    public static final String                                  TYPE_FACE_DETECTION  = "FaceDetection";
    /***
     * 人脸识别
     */
    public static final String                                  TYPE_FACE_RECOGNITION= "FaceRecognition";
    /***
     * 回复呼叫
     */
    public static final String                                  TYPE_RECEIVED_CALL =  "TYPE_RECEIVED_CALL";
    /**
     * The feed error types each have a case in getAlarmName with its own string resource.
     */
    public static final String                                  TYPE_FEED_ERROR     = "FeedAlarm";
    public static final String                                  TYPE_FEED_LIMIT_ERROR= "FeedLimitError";
    /**
     * Holds the push token sent with every link and unlink call. After setPlatformPushToken it may
     * be several tokens joined by "&&".
     */
    private String                                              pushToken;
    /**
     * Holds the app-type string kept in step with pushToken. Entry n of its "&&"-joined list
     * describes token n.
     */
    private String                                              pushAppType;
    /**
     * Passed back as the first argument of most listener callbacks. It is overwritten by
     * initFunSDKPush, and by the constructor from DevDataCenter.
     */
    private int                                                 pushType            = UNINIT_PUSH;
    /**
     * FunSDK id that routes replies to OnFunSDKResult. Zero means unregistered, and most calls are
     * then skipped.
     */
    private int                                                 funSdkId;
    /**
     * May be null. Every callback in OnFunSDKResult and the notify helpers checks for null first.
     */
    private OnXMPushLinkListener linkListener;
    /***
     * 一串链接 最多200个设备
     */
    public static final int LINK_COUNT   = 200;
    /****
     * 解除链接时，以200个一组的方式访问
     */
    public static final int UNLINK_COUNT = 200;
    /**
     * Counts unlink batches sent but not yet answered. The unLinkAllAlarm overloads increment it,
     * and each MPS_UNLINK_DEVS_BATCH reply decrements it.
     */
    private AtomicInteger                                       pendingUnlinkCount;

    /**
     * Builds the door lock notification text from the sub-type in typeString. For the fingerprint,
     * card, face and password cases, a non-empty nickName is put directly before the resource text
     * with no separator. For example, nickName "N" gives "N" followed by the fingerprint-open
     * text. A null or unknown sub-type falls back to the generic notify text.
     */
    private static  String getDoorLockNotifyText(Context ctx, String typeString, String nickName) {
        if (ctx == null)
            return "";
        if (typeString == null)
            return ctx.getString(R.string.libfunsdk_alarm_type_door_lock_notify);
        switch (typeString) {
            case MSG_TYPE_REMOTE:
                return ctx.getString(R.string.libfunsdk_alarm_type_remote);
            case MSG_TYPE_LOW_BATTERY:
                return ctx.getString(R.string.libfunsdk_alarm_type_low_battery);
            case MSG_TYPE_DOOR_LOCK_OPEN_COUNT:
                return ctx.getString(R.string.libfunsdk_alarm_type_open_count);
            case MSG_TYPE_DOOR_CLOSE:
                return ctx.getString(R.string.libfunsdk_alarm_type_door_close);
            case MSG_TYPE_DOOR_OPEN:
                return ctx.getString(R.string.libfunsdk_alarm_type_door_open);
            case MSG_TYPE_KEY:
                return ctx.getString(R.string.libfunsdk_alarm_type_key_open);
            case MSG_TYPE_FINGER_PRINT:
                // isStringNULL decides whether the nickname prefix is added, so an empty nickname
                // gives the plain text, the same as null.
                return !StringUtils.isStringNULL(nickName) ? nickName + ctx.getString(R.string.libfunsdk_alarm_type_finger_open) :
                        ctx.getString(R.string.libfunsdk_alarm_type_finger_open);
            case MSG_TYPE_CARD:
                return !StringUtils.isStringNULL(nickName) ? nickName + ctx.getString(R.string.libfunsdk_alarm_type_card_open) :
                        ctx.getString(R.string.libfunsdk_alarm_type_card_open);
            case MSG_TYPE_FACE:
                return !StringUtils.isStringNULL(nickName) ? nickName + ctx.getString(R.string.libfunsdk_alarm_type_face_open) :
                        ctx.getString(R.string.libfunsdk_alarm_type_face_open);
            case MSG_TYPE_PASS_WD:
                return !StringUtils.isStringNULL(nickName) ? nickName + ctx.getString(R.string.libfunsdk_alarm_type_pass_wd_open) :
                        ctx.getString(R.string.libfunsdk_alarm_type_pass_wd_open);
                default:
                    return  ctx.getString(R.string.libfunsdk_alarm_type_door_lock_notify);
        }
    }

    /**
     * Builds the door lock alarm text from the sub-type in typeString. Only MSG_TYPE_FORCE takes
     * the nickName prefix. A null or unknown sub-type gives the generic door lock alarm text.
     */
    private static  String getDoorLockAlarmText(Context ctx, String typeString, String nickName) {
        if (ctx == null)
            return "";
        if (typeString == null)
            return ctx.getString(R.string.libfunsdk_alarm_type_door_lock_alarm);
        switch (typeString) {
            case MSG_TYPE_TRESPASSING:
                return ctx.getString(R.string.libfunsdk_alarm_type_trespassing);
            case MSG_TYPE_FORCE:
                return !StringUtils.isStringNULL(nickName) ? nickName + ctx.getString(R.string.libfunsdk_alarm_type_force) :
                        ctx.getString(R.string.libfunsdk_alarm_type_force);
            case MSG_TYPE_TRIAL_ERROR:
                return ctx.getString(R.string.libfunsdk_alarm_type_trial_error);
            case MSG_TYPE_STAY_AWAY:
                return ctx.getString(R.string.libfunsdk_alarm_type_stay_away);
            case MSG_TYPE_FORCE_DEL_ALARM:
                return ctx.getString(R.string.libfunsdk_alarm_type_force_del_alarm);
            case MSG_TYPE_FINGER_PRINT_ERROR:
                return ctx.getString(R.string.libfunsdk_alarm_type_finger_open_error);
            case MSG_TYPE_CARD_ERROR:
                return ctx.getString(R.string.libfunsdk_alarm_type_card_open_error);
            case MSG_TYPE_PASS_WD_ERROR:
                return ctx.getString(R.string.libfunsdk_alarm_type_pass_wd_open_error);
                default:
                    return  ctx.getString(R.string.libfunsdk_alarm_type_door_lock_alarm);
        }
    }

    /**
     * Convenience form with no nickname or sub-type. With these nulls, door lock types always get
     * their generic text, and a door bell gets the non-ringing text.
     */
    public static String getAlarmName(Context ctx, String typeName) {
        return getAlarmName(ctx, typeName, null, null);
    }

    /**
     * @param ctx
     * @param typeName      alarm type
     * @param nickName      user name shown before door lock messages
     * @param titleTypeName door lock message type
     * @return display name of the alarm, or typeName when unknown
     */
    public static String getAlarmName(Context ctx, String typeName, String nickName, String titleTypeName) {
        // A null context returns an empty string before the switch, so no resource lookup is made.
        if (ctx == null)
            return "";
        // The switch maps each known alarm type to a string resource. Aliases share a case, for
        // example TYPE_FACE_DETECT and TYPE_FACE_DETECTION. Any other value is returned unchanged
        // by the default branch, so the raw type name is shown.
        switch (typeName) {
            case XMPushManager.TYPE_MOTION_DETECT:
            case XMPushManager.TYPE_VIDEO_MOTION:
                return ctx.getString(R.string.libfunsdk_alarm_type_motion_detect);
            case XMPushManager.TYPE_LOSS_DETECT:
            case XMPushManager.TYPE_VIDEO_LOSS:
                return ctx.getString(R.string.libfunsdk_alarm_type_video_loss);
            case XMPushManager.TYPE_VIDEO_ANALYZE:
                return ctx.getString(R.string.libfunsdk_alarm_type_analyze);
            case XMPushManager.TYPE_BLIND_DETECT:
            case XMPushManager.TYPE_VIDEO_BLIND:
                return ctx.getString(R.string.libfunsdk_alarm_type_video_blind);
            case XMPushManager.TYPE_IPC_ALARM:
                return ctx.getString(R.string.libfunsdk_alarm_type_ipc_alarm);
            case XMPushManager.TYPE_LOCAL_IO:
                return ctx.getString(R.string.libfunsdk_alarm_type_local_alarm);
            case XMPushManager.TYPE_LOCAL_ALARM:
                return ctx.getString(R.string.libfunsdk_alarm_type_call );
            case XMPushManager.TYPE_PIR_ALARM:
                return ctx.getString(R.string.libfunsdk_alarm_type_pir );
            case XMPushManager.TYPE_INTERVAL_WAKE:
                return ctx.getString(R.string.libfunsdk_alarm_type_interval_wake );
            case XMPushManager.TYPE_RESERVER_WAKE:
                return ctx.getString(R.string.libfunsdk_alarm_type_reserver_wake );
            case XMPushManager.TYPE_FORCE_DISMANTLE:
                return ctx.getString(R.string.libfunsdk_alarm_type_force_dismantle );
            case XMPushManager.TYPE_LOW_BATTERY:
                return ctx.getString(R.string.libfunsdk_alarm_type_low_battery);
            case XMPushManager.TYPE_STORAGE_NOT_EXIST:
                return ctx.getString(R.string.libfunsdk_alarm_type_storage_not_exist );
            case XMPushManager.TYPE_FACE_DETECT:
            case XMPushManager.TYPE_FACE_DETECTION:
                return ctx.getString(R.string.libfunsdk_alarm_type_face_detect );
            case XMPushManager.TYPE_FACE_RECOGNITION:
                return ctx.getString(R.string.libfunsdk_alarm_type_face_recognition );
            case XMPushManager.TYPE_HUMAN_DETECT:
            case XMPushManager.TYPE_HUMANE:
                return ctx.getString(R.string.libfunsdk_alarm_type_human_detect );
            // The door bell text depends on the sub-type. When contrast matches titleTypeName
            // against MSG_TYPE_DOOR_BELL the ringing text is used; otherwise the plain door bell
            // text is used.
            case XMPushManager.TYPE_DOOR_BELL:
                if (titleTypeName != null && StringUtils.contrast(titleTypeName, MSG_TYPE_DOOR_BELL)) {
                    return ctx.getString(R.string.libfunsdk_alarm_type_door_bell_ring);
                }
                return ctx.getString(R.string.libfunsdk_alarm_type_door_bell);
            case XMPushManager.TYPE_DOOR_LOCK_ALARM:
                // A null sub-type skips the helper and uses the generic alarm text directly. A
                // non-null but unknown sub-type reaches the same text through the helper's
                // default.
                if (titleTypeName != null) {
                    return getDoorLockAlarmText(ctx, titleTypeName, nickName);
                }
                return ctx.getString(R.string.libfunsdk_alarm_type_door_lock_alarm);
            case XMPushManager.TYPE_DOOR_LOCK_NOTIFY:
                if (titleTypeName != null)
                    return getDoorLockNotifyText(ctx, titleTypeName, nickName);
                return ctx.getString(R.string.libfunsdk_alarm_type_door_lock_notify);
            case XMPushManager.TYPE_NOTICE_MSG:
                return ctx.getString(R.string.libfunsdk_alarm_type_notice_msg);
            case XMPushManager.TYPE_EXCEPTION_MSG:
                return ctx.getString(R.string.libfunsdk_alarm_type_exception_msg);
            case XMPushManager.TYPE_STORRAGE_LOW_SPACE:
            case XMPushManager.TYPE_STORAGE_LOW_SPACE:
                return ctx.getString(R.string.libfunsdk_alarm_type_storage_low_space);
            case XMPushManager.TYPE_REMOTE_CALL_ALARM:
                return ctx.getString(R.string.libfunsdk_alarm_type_remote_call);
            case XMPushManager.TYPE_REMOTE_SNAP:
                return ctx.getString(R.string.libfunsdk_alarm_type_remote_snap);
            case XMPushManager.TYPE_STORAGE_WRITE_ERROR:
                return ctx.getString(R.string.libfunsdk_alarm_type_storage_write_error);
            case XMPushManager.TYPE_STORAGE_READ_ERROR:
                return ctx.getString(R.string.libfunsdk_alarm_type_sotrage_read_error);
            case XMPushManager.TYPE_RECEIVED_CALL:
                return ctx.getString(R.string.libfunsdk_alarm_type_answer);
            case XMPushManager.TYPE_FEED_ERROR:
                return ctx.getString(R.string.libfunsdk_alarm_type_feed_error);
            case XMPushManager.TYPE_FEED_LIMIT_ERROR:
                return ctx.getString(R.string.libfunsdk_alarm_type_feed_limit_error);
                default:
                    return typeName;
        }
    }

    /**
     * Maps a push type to the app-type string the server expects. Platform types give their prefix
     * plus the package name, and PUSH_TYPE_XM gives "Android". Every other value, including a null
     * context, gives an empty string, which initFunSDKPush treats as a failure.
     */
    public String getPlatformPushTokenType(Context ctx, int pushType) {
        String name = "";
        if (ctx == null)
            return name;
        switch (pushType) {
            case XMPushManager.PUSH_TYPE_HUAWEI:
                name = PREFIX_TYPE_HUAWEI + XUtils.getPackageName(ctx);
                break;
            case XMPushManager.PUSH_TYPE_XIAOMI:
                name = PREFIX_TYPE_XIAOMI + XUtils.getPackageName(ctx);
                break;
            case XMPushManager.PUSH_TYPE_OPPO:
                name = PREFIX_TYPE_OPPO + XUtils.getPackageName(ctx);
                break;
            case XMPushManager.PUSH_TYPE_VIVO:
                name = PREFIX_TYPE_VIVO + XUtils.getPackageName(ctx);
                break;
            case XMPushManager.PUSH_TYPE_GOOGLE:
                name = PREFIX_TYPE_GOOGLE + XUtils.getPackageName(ctx);
                break;
            case XMPushManager.PUSH_TYPE_HONOR:
                name = PREFIX_TYPE_HONOR + XUtils.getPackageName(ctx);
                break;
            case XMPushManager.PUSH_TYPE_GOOGLE_V2:
                name = PREFIX_TYPE_GOOGLEV2 + XUtils.getPackageName(ctx);
                break;
            case XMPushManager.PUSH_TYPE_XM:
                name = "Android";
                break;
        }
        return name;
    }

    /**
     * Same as passing a null listener: calls still go out, but no callbacks are delivered.
     */
    public XMPushManager() {
        this(null);
    }

    /**
     * init must run first so funSdkId is set before any call. pushType and the token and app-type
     * strings are then restored from DevDataCenter, so a new instance reuses what an earlier
     * initFunSDKPush stored.
     */
    public XMPushManager(OnXMPushLinkListener linkListener) {
        this.linkListener = linkListener;
        init();
        pushType = DevDataCenter.getInstance().getPushType();
        SMCInitInfo info = DevDataCenter.getInstance().getSmcInitInfo();
        if (info != null) {
            pushToken = G.ToString(info.st_2_token);
            pushAppType = G.ToString(info.st_5_appType);
        }
        // The counter starts at zero per instance, so replies to batches sent by another instance
        // do not reach this count.
        pendingUnlinkCount = new AtomicInteger();
    }


    @Override
    public boolean init() {
        // Passing this as the result handler is what makes FunSDK deliver replies for this id to
        // OnFunSDKResult.
        funSdkId = FunSDK.GetId(funSdkId, this);
        initialized = true;
        return true;
    }

    @Override
    public void unInit() {
        // unRegisters only when an id exists. Resetting funSdkId to zero makes the guarded methods
        // skip their calls until init or one of the re-registering methods runs.
        if (funSdkId != 0) {
            FunSDK.UnRegUser(funSdkId);
            funSdkId = 0;
        }
        initialized = false;
    }

    /**
     * Short form for PUSH_TYPE_XM. It fills a fresh SMCInitInfo with the token and the "Android"
     * app type, which is the same string getPlatformPushTokenType gives for that type. A null or
     * empty token returns false before anything is stored.
     */
    public boolean initFunSDKPush(Context ctx, String pushToken) {
        if (StringUtils.isStringNULL(pushToken))
            return false;
        SMCInitInfo info = new SMCInitInfo();
        G.SetValue(info.st_2_token, pushToken);
        G.SetValue(info.st_5_appType, "Android");
        return initFunSDKPush(ctx, info, PUSH_TYPE_XM);
    }

    /**
     * Stores the push settings and initialises MpsClient, returning true when Init returns zero or
     * more. The steps run in this order: register if needed, take the token, fill a missing app
     * type from getPlatformPushTokenType, persist to DevDataCenter, then call Init.
     */
    public boolean initFunSDKPush(Context ctx, SMCInitInfo info, int pushType) {
        if (funSdkId == 0)
            init();
        boolean isInited = false;
        if (info != null) {
            // pushType is set before the token check, so a rejected call still changes the type
            // reported in callbacks.
            this.pushType = pushType;
            pushToken = G.ToString(info.st_2_token);
            if (StringUtils.isStringNULL(pushToken))
                return isInited;
            pushAppType = G.ToString(info.st_5_appType);
            // A caller-supplied app type is kept as given. Only an empty one is derived, and it is
            // written back into info so the persisted copy and the bytes sent to Init carry it.
            if (StringUtils.isStringNULL(pushAppType)) {
                pushAppType = getPlatformPushTokenType(ctx, pushType);
                if (StringUtils.isStringNULL(pushAppType))
                    return isInited;
                G.SetValue(info.st_5_appType, pushAppType);
            }
            // Persisting before Init means a failed Init still leaves this info and type in
            // DevDataCenter, and later constructors read it.
            DevDataCenter.getInstance().setSmcInitInfo(info);
            DevDataCenter.getInstance().setPushType(pushType);
            isInited = MpsClient.Init(funSdkId, G.ObjToBytes(info), 0) >= 0;

        }
        return isInited;
    }

    /**
     * Adds one more platform token rather than replacing the current one, and keeps pushAppType in
     * step. For example, token "a" with type T1 followed by a call with "b" and T2 gives "a&&b"
     * and "T1&&T2". Only the stored SMCInitInfo is updated; MpsClient.Init is not called here.
     * Calling again with the same token appends it a second time.
     */
    public boolean setPlatformPushToken(Context ctx, int pushType, String token) {
        try {
            if (ctx == null)
                return false;
            if (StringUtils.isStringNULL(token))
                return false;
            // The first token, when nothing is stored yet, is taken alone so the joined string
            // never starts with "&&".
            if (!StringUtils.isStringNULL(pushToken)) {
                pushToken = pushToken + "&&" + token;
            } else {
                pushToken = token;
            }
            if (!StringUtils.isStringNULL(pushAppType)) {
                pushAppType = pushAppType + "&&" + getPlatformPushTokenType(ctx, pushType);
            } else {
                pushAppType = getPlatformPushTokenType(ctx, pushType);
            }
            // If DevDataCenter has no stored info yet, the joined strings live only in this
            // instance's fields, and only the push type is persisted.
            SMCInitInfo info = DevDataCenter.getInstance().getSmcInitInfo();
            if (info != null) {
                G.SetValue(info.st_2_token, pushToken);
                G.SetValue(info.st_5_appType, pushAppType);
            }
            DevDataCenter.getInstance().setPushType(pushType);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Asks the server for this device's subscription status under the current pushToken. This call
     * does not check funSdkId.
     */
    public void isAlarmLinked(String devSN) {
        MpsClient.GetDevAlarmSubStatusByToken(funSdkId, devSN, pushToken, 0);
    }


    public void linkAlarm(String devSN, int alarmType) {
        linkAlarm(devSN, null, alarmType);
    }

    /**
     * When devName is empty, the name cached in DevDataCenter for the serial is sent instead, and
     * null is sent if the device is unknown. The possibly "&&"-joined pushToken and pushAppType
     * are sent as they are. The reply arrives as MPS_LINK_DEV and is forwarded to onPushLink.
     */
    public void linkAlarm(String devSN, String devName, int alarmType) {
        if (funSdkId != 0) {
            if (StringUtils.isStringNULL(devName)) {
                XMDevInfo info = DevDataCenter.getInstance().getDevInfo(devSN);
                if (info != null)
                    devName = info.getDevName();
            }
            MpsClient.LinkDevGeneral(funSdkId, devSN, devName, "", "", "", pushToken,
                    pushAppType, alarmType);
        }
    }


    /**
     * Removes the push link of one device for the current token. The reply comes back as
     * MPS_UNLINK_DEV and goes to onPushUnLink.
     */
    public void unLinkAlarm(String devSN, int alarmType) {
        if (funSdkId != 0)
            MpsClient.UnlinkDevGeneral(funSdkId, devSN, pushToken, 0, alarmType);
    }

    /**
     * Sends exactly the same UnlinkDevGeneral call as unLinkAlarm.
     */
    public void unLinkAlarmAbnoraml(String devSN, int alarmType) {
        if (funSdkId != 0)
            MpsClient.UnlinkDevGeneral(funSdkId, devSN, pushToken, 0, alarmType);
    }


    /**
     * Passes alarm JSON received by the app to MpsClient under this instance's id, together with
     * the caller's seq.
     */
    public void recvAlarmJsonData(String alarmJsonData, int seq) {
        if (funSdkId != 0)
            MpsClient.OnRecvAlarmJsonData(funSdkId, alarmJsonData, seq);
    }


    /**
     * Reads the persisted type from DevDataCenter rather than the pushType field. The two differ
     * after setPlatformPushToken when no SMC info is stored, or in an instance created before the
     * type changed.
     */
    public int getPushType() {
        return DevDataCenter.getInstance().getPushType();
    }

    /**
     * 批量链接所有设备的报警
     */
    public void linkAllAlarm(String[] devIDAndVers) {
        // Builds two ";"-terminated lists in the same order and sends them in one LinkDevsBatch
        // call. For example, ids A and B, where only A has cached info, give "A;B;" and "nameA;;".
        // Null entries are dropped from both lists. The reply, MPS_LINK_DEVS_BATCH, is split back
        // into per-device onPushLink calls.
        if (devIDAndVers == null) {
            return;
        }
        StringBuffer stringBuffer_devlink = new StringBuffer();
        StringBuffer stringBuffer_devname = new StringBuffer();
        for (String devIDAndVer : devIDAndVers) {
            if (devIDAndVer != null) {
                stringBuffer_devlink.append(devIDAndVer).append(";");
                XMDevInfo info = DevDataCenter.getInstance().getDevInfo(devIDAndVer);
                // an empty name keeps the name list in step with the id list
                stringBuffer_devname.append(info != null ? info.getDevName() : "").append(";");
            }
        }
        MpsClient.LinkDevsBatch(funSdkId, stringBuffer_devlink.toString(), stringBuffer_devname.toString(),
                "", "", "", pushToken, pushAppType, 0);
    }


    /**
     * Sends an unlink batch for every account device, at most UNLINK_COUNT entries per batch; each
     * batch sent raises pendingUnlinkCount, and MPS_UNLINK_DEVS_BATCH replies lower it. With no token, or
     * when no batch is sent, onAllUnLinkResult fires at once so the caller is never left waiting.
     */
    public void unLinkAllAlarm() {
        // A null token means nothing was linked under this instance, so completion is reported at
        // once instead of waiting for replies that never come. An empty token passes this check
        // and is sent as it is.
        if (pushToken == null) {
            if (linkListener != null)
                linkListener.onAllUnLinkResult();
            return;
        }
        // Re-registers after unInit so that the batch replies still reach OnFunSDKResult and lower
        // the counter.
        if (funSdkId == 0)
            funSdkId = FunSDK.GetId(funSdkId, this);
        List<String> totalDevList = XMAccountManager.getInstance().getDevList();
        if (totalDevList != null) {
            StringBuffer stringBuffer_1 = new StringBuffer();
            XMDevInfo info;
            int count = 0;
            // Worked example: 450 account devices, none skipped, send batches of 200, 200 and 50.
            // That raises pendingUnlinkCount by 3, and onAllUnLinkResult follows the third reply.
            for (int i = 0; i < totalDevList.size(); i++) {
                String devID = totalDevList.get(i);
                if (devID != null) {
                    info = DevDataCenter.getInstance().getDevInfo(devID);
                    // devices in state 0 are skipped and not counted
                    if (info != null && info.getDevState() == 0) {
                        continue;
                    }
                    stringBuffer_1.append(devID).append(";");
                }
                // count also advances for a null entry, which adds nothing to the buffer, so such
                // a batch carries fewer than UNLINK_COUNT ids.
                count++;
                if (count >= UNLINK_COUNT) {
                    count = 0;
                    // The counter is raised before the call, so a reply that comes back quickly
                    // cannot drive it to zero while later batches are still unsent.
                    pendingUnlinkCount.incrementAndGet();
                    MpsClient.UnLinkDevsBatch(funSdkId, stringBuffer_1.toString(), pushToken != null ?
                            pushToken : "", 0, 0);
                    System.out.println("unlink:1" + stringBuffer_1.toString());
                    // A fresh buffer starts the next batch, so no id is sent twice.
                    stringBuffer_1 = new StringBuffer();
                }
            }
            // Sends the remainder that did not fill a whole batch. An empty buffer is never sent,
            // so the counter counts only real requests.
            if (stringBuffer_1.length() > 0) {
                pendingUnlinkCount.incrementAndGet();
                MpsClient.UnLinkDevsBatch(funSdkId, stringBuffer_1.toString(), pushToken != null ? pushToken : "", 0, 0);
                System.out.println("unlink:2" + stringBuffer_1.toString());
            }
        }
        // This holds only when no batch was sent, for example with an empty list or all devices
        // skipped. Otherwise the MPS_UNLINK_DEVS_BATCH handler reports completion.
        if (pendingUnlinkCount.get() == 0 && linkListener != null) {
            linkListener.onAllUnLinkResult();
        }
    }


    /**
     * Same batching and completion rules as the no-argument form, but for the caller's list and
     * without the device-state filter, so every non-null id is unlinked. The info lookup result is
     * not used here.
     */
    public void unLinkAllAlarm(List<String> totalDevList) {
        if (pushToken == null) {
            if (linkListener != null)
                linkListener.onAllUnLinkResult();
            return;
        }
        if (funSdkId == 0)
            funSdkId = FunSDK.GetId(funSdkId, this);
        if (totalDevList != null) {
            StringBuffer stringBuffer_1 = new StringBuffer();
            XMDevInfo info;
            int count = 0;
            for (int i = 0; i < totalDevList.size(); i++) {
                String devID = totalDevList.get(i);
                if (devID != null) {
                    info = DevDataCenter.getInstance().getDevInfo(devID);
                    stringBuffer_1.append(devID).append(";");
                }
                count++;
                if (count >= UNLINK_COUNT) {
                    count = 0;
                    pendingUnlinkCount.incrementAndGet();
                    MpsClient.UnLinkDevsBatch(funSdkId, stringBuffer_1.toString(), pushToken != null ?
                            pushToken : "", 0, 0);
                    System.out.println("unlink:1" + stringBuffer_1.toString());
                    stringBuffer_1 = new StringBuffer();
                }
            }
            if (stringBuffer_1.length() > 0) {
                pendingUnlinkCount.incrementAndGet();
                MpsClient.UnLinkDevsBatch(funSdkId, stringBuffer_1.toString(), pushToken != null ? pushToken : "", 0, 0);
                System.out.println("unlink:2" + stringBuffer_1.toString());
            }
        }
        if (pendingUnlinkCount.get() == 0 && linkListener != null) {
            linkListener.onAllUnLinkResult();
        }
    }


    /*****************************************第三方应用报警处理******************************************/

    /***
     * 打开第三方应用报警
     */
    public void openThirdPush(String devID, int alarmType) {
        // Only PUSH_TYPE_LINE triggers a request, sent with the "line" service tag; any other
        // alarmType does nothing. The result arrives as SYS_THIRD_PARTY_ALARM_OPEN.
        if (funSdkId != 0) {
            if (alarmType == PUSH_TYPE_LINE) {
                FunSDK.SysThirdPartyOpenAlarmListen(funSdkId, devID, "line", alarmType);
            }
        }
    }

    /***
     * 关闭第三方应用报警
     */
    public void closeThirdPush(String devID, int alarmType) {
        // Like openThirdPush, this acts only for PUSH_TYPE_LINE. The close result is mapped with
        // the inverted sign rule in OnFunSDKResult.
        if (funSdkId != 0) {
            if (alarmType == PUSH_TYPE_LINE) {
                FunSDK.SysThirdPartyCloseAlarmListen(funSdkId, devID, "line", alarmType);
            }
        }
    }

    /***
     * 发送 第三方状态 检测
     */
    public void getThirdPushState(String devID, int alarmType) {
        // The state reply reaches onThirdPushState as 1 when arg1 is zero or more, and 0 when it
        // is negative.
        if (funSdkId != 0) {
            if (alarmType == PUSH_TYPE_LINE) {
                FunSDK.SysThirdPartyAlarmStateCheck(funSdkId, devID, "line", alarmType);
            }
        }
    }

    /**
     * 打开微信消息推送
     */
    public void openWeChatPush(String devID, int messType) {
        // messType is passed through unchanged. The reply arrives as SYS_WX_ALARM_LISTEN_OPEN and
        // is reported through onWeChatState.
        if (funSdkId != 0)
            FunSDK.SysOpenWXAlarmListen(funSdkId, devID, messType);
    }

    /**
     * 关闭微信消息推送
     */
    public void closeWeChatPush(String devID, int messType) {
        // The reply arrives as SYS_WX_ALARM_LISTEN_CLOSE, where a negative arg1 is reported as
        // state 1.
        if (funSdkId != 0)
            FunSDK.SysCloseWXAlarmListen(funSdkId, devID, messType);

    }

    /***
     * 获取微信报警状态
     */
    public void getWeChatAlarmState(String devID, int messType) {
        // The reply arrives as SYS_WX_ALARM_STATE_CHECK and goes to onWeChatState with 1 for
        // success and 0 for failure.
        if (funSdkId != 0)
            FunSDK.SysWXAlarmStateCheck(funSdkId, devID, messType);
    }

    /**
     * Dispatches every FunSDK reply for this id. A message type handled here gets its specific
     * callback first, and then every message, handled or not, is also forwarded raw to
     * onFunSDKResult. The return value is always 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case EUIMSG.MPS_LINK_DEV: // link result
                // msgContent.str is passed as the device serial, and msg.arg1 as the result code,
                // where zero or more means success.
                if (linkListener!=null)linkListener.onPushLink(pushType, msgContent.str, msgContent.seq, msg.arg1);
                break;
            case EUIMSG.MPS_UNLINK_DEV: // unlink result
                if (linkListener!=null)linkListener.onPushUnLink(pushType, msgContent.str, msgContent.seq, msg.arg1);
                break;
            case EUIMSG.MPS_UNLINK_DEVS_BATCH: // batch unlink result
                // Each device in the batch reply gets its own onPushUnLink before the counter
                // drops. Completion fires when the count reaches zero or below, so extra replies
                // still end in a completion call rather than being ignored.
                notifyPushUnlinked(msgContent.str, msg.arg1 >= 0);
                int left = pendingUnlinkCount.decrementAndGet();
                if (left <= 0)
                    if (linkListener!=null)linkListener.onAllUnLinkResult();
                break;
            case EUIMSG.MPS_LINK_DEVS_BATCH: // link check result
                // Splits the batch reply into per-device onPushLink calls with cmd 0 and result 0
                // or -1.
                notifyPushLinked(msgContent.str, msg.arg1 >= 0);
                break;
            case EUIMSG.MPS_LINK_DISCONNECT: // link disconnected
                if (linkListener != null)linkListener.onLinkDisconnect(pushType, msgContent.str);
                break;
            case 6007:
            case EUIMSG.MPS_ON_ALARM_JSON: // alarm messages
                // The alarm payload is not parsed here. The listener gets msgContent.str as the
                // serial, plus the raw message and content.
                if (linkListener != null)linkListener.onAlarmInfo(pushType, msgContent.str, msg, msgContent);
                break;
            case EUIMSG.MPS_INIT: // push init result
                 // arg1 is the Init result code, where zero or more matches a true return from
                 // initFunSDKPush.
                 if (linkListener != null)linkListener.onPushInit(pushType, msg.arg1);
                break;

            case EUIMSG.SYS_WX_ALARM_LISTEN_OPEN:
                // The open, close and check results map arg1 to a 0/1 state in opposite ways; a negative
                // arg1 means 0 for open and check but 1 for close.
                if (linkListener != null)linkListener.onWeChatState(msgContent.str, msg.arg1 >= 0 ? 1 : 0, msg.arg1);
                break;
            case EUIMSG.SYS_WX_ALARM_LISTEN_CLOSE:
                if (linkListener != null)linkListener.onWeChatState(msgContent.str, msg.arg1 < 0 ? 1 : 0, msg.arg1);
                break;
            case EUIMSG.SYS_WX_ALARM_STATE_CHECK:
                if (linkListener != null)linkListener.onWeChatState(msgContent.str, msg.arg1 < 0 ? 0 : 1, msg.arg1);
                break;
            case EUIMSG.MPS_SEARCH_SUB_STATUS: // subscription status from server
                // isPushLinked becomes true only for JSON shaped like
                // {"AlarmCenter":{"Body":[{"Token":["t"]}]}}, that is, a non-empty Token array in
                // the first Body entry. A JSON error leaves it false, and the callback still runs.
                // The callback is skipped when msgContent.str, the serial, is empty. The local
                // pushToken here hides the field of the same name.
                if (msgContent.pData != null) {
                    String strJson = G.ToString(msgContent.pData);
                    boolean isPushLinked = false;
                    if (!StringUtils.isStringNULL(msgContent.str)) {
                        try {
                            JSONObject json = new JSONObject(strJson);
                            if (json.has("AlarmCenter")) {
                                JSONObject bodyJson = json.getJSONObject("AlarmCenter");
                                if ((bodyJson != null) && bodyJson.has("Body")) {
                                    JSONArray bodyArry = bodyJson.getJSONArray("Body");

                                    if (bodyArry != null && bodyArry.length() > 0) {
                                    }
                                    JSONObject _json = bodyArry.getJSONObject(0);
                                    if (_json.has("Token")) {
                                        JSONArray pushToken = _json.getJSONArray("Token");
                                        if (pushToken != null && pushToken.length() > 0) {
                                            isPushLinked = true;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (linkListener != null)linkListener.onIsPushLinkedFromServer(pushType, msgContent.str, isPushLinked);
                    }
                    // Logs the serial and raw JSON whenever pData is present, even if no callback
                    // was made.
                    LogUtils.debugInfo("[APP_PUSH]->", msgContent.str + strJson);
                }
                break;
            default:
                // A nested switch carries the third-party alarm results. Like every other branch,
                // they then fall through to the final onFunSDKResult forward.
                switch (msg.what) {
                    case EUIMSG.SYS_THIRD_PARTY_ALARM_OPEN:
                        // As with WeChat, close inverts the sign mapping used by open and state. The
                        // seq value is passed in the alarmType slot.
                        if (linkListener != null)linkListener.onThirdPushState(msgContent.str, msgContent.seq, msg.arg1 < 0 ? 0 : 1, msg.arg1);
                        break;
                    case EUIMSG.SYS_THIRD_PARTY_ALARM_CLOSE:
                        if (linkListener != null)linkListener.onThirdPushState(msgContent.str, msgContent.seq, msg.arg1 < 0 ? 1 : 0, msg.arg1);
                        break;
                    case EUIMSG.SYS_THIRD_PARTY_ALARM_STATE:
                        if (linkListener != null)linkListener.onThirdPushState(msgContent.str, msgContent.seq, msg.arg1 < 0 ? 0 : 1, msg.arg1);
                        break;
                }
                break;
        }
        if (linkListener != null)linkListener.onFunSDKResult(msg, msgContent);
        return 0;
    }

    /**
     * String.split drops trailing empty strings, so "A;B;" yields the two devices A and B. Each
     * device gets cmd 0 and result 0 for success or -1 for failure, because the whole batch shares
     * one status.
     */
    private void notifyPushLinked(String devList, boolean isSuccess) {
        if (!StringUtils.isStringNULL(devList)) {
            List<String> devs = Arrays.asList(devList.split(";"));
            for (String devID : devs) {
                if (linkListener != null)
                    linkListener.onPushLink(pushType, devID, 0, isSuccess ? 0 : -1);
            }
        }
    }


    /**
     * Mirrors notifyPushLinked for unlink batches. The shared isSuccess applies to every device in
     * the list.
     */
    private void notifyPushUnlinked(String devList, boolean isSuccess) {
        if (!StringUtils.isStringNULL(devList)) {
            List<String> devs = Arrays.asList(devList.split(";"));
            for (String devID : devs) {
                if (linkListener != null)
                    linkListener.onPushUnLink(pushType, devID, 0, isSuccess ? 0 : -1);
            }
        }
    }




    /**
     * Callbacks run from OnFunSDKResult on whatever thread FunSDK uses to deliver results. All of
     * them are optional in effect, since the manager may hold a null listener.
     */
    public interface OnXMPushLinkListener {
        /**
         * Called for single links (cmd is seq) and for batch replies (cmd 0). result is negative
         * on failure.
         */
        void onPushLink(int pushType, String devSn, int cmd, int result);

        /**
         * Called for single unlinks, and for each device of an unlink batch with cmd 0.
         */
        void onPushUnLink(int pushType, String devSn, int cmd, int result);

        /**
         * Called for MPS_ON_ALARM_JSON and for message 6007, with the raw message so that
         * listeners can read further fields.
         */
        void onAlarmInfo(int pushType, String devSn, Message msg, MsgContent msgContent);

        /***
         *  查询是否链接上
         */
        void onIsPushLinkedFromServer(int pushType, String devSn, boolean isPushLinked);

        /**
         * Called at once when there is nothing to unlink, otherwise after the last pending batch
         * reply.
         */
        void onAllUnLinkResult();

        /**
         * devSn comes from msgContent.str of the MPS_LINK_DISCONNECT message.
         */
        void onLinkDisconnect(int pushType, String devSn);

        /**
         * Reports MpsClient.Init completion, with result taken from msg.arg1.
         */
        void onPushInit(int pushType, int result);

        /***
         *第三方Line状态回调
         */
        void onThirdPushState(String devSN, int alarmType, int open, int errid);

        /**
         * state is derived from the sign of errid, with opposite rules for close than for open and
         * check.
         */
        void onWeChatState(String devSN, int state, int errid);

        /**
         * Receives every message, after any specific callback above has run.
         */
        void onFunSDKResult(Message msg, MsgContent msgContent);
    }

}
