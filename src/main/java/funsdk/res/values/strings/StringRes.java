/* Alarm-type texts read by XMPushManager.getAlarmName. */
package funsdk.res.values.strings;

import com.aldarel.bmguardr.R;

public class StringRes {
    public static final int libfunsdk_alarm_type_analyze = R.string.libfunsdk_alarm_type_analyze;
    public static final int libfunsdk_alarm_type_answer = R.string.libfunsdk_alarm_type_answer;
    public static final int libfunsdk_alarm_type_call = R.string.libfunsdk_alarm_type_call;
    public static final int libfunsdk_alarm_type_card_open = R.string.libfunsdk_alarm_type_card_open;
    public static final int libfunsdk_alarm_type_card_open_error = R.string.libfunsdk_alarm_type_card_open_error;
    public static final int libfunsdk_alarm_type_door_bell = R.string.libfunsdk_alarm_type_door_bell;
    public static final int libfunsdk_alarm_type_door_bell_ring = R.string.libfunsdk_alarm_type_door_bell_ring;
    public static final int libfunsdk_alarm_type_door_close = R.string.libfunsdk_alarm_type_door_close;
    public static final int libfunsdk_alarm_type_door_lock_alarm = R.string.libfunsdk_alarm_type_door_lock_alarm;
    public static final int libfunsdk_alarm_type_door_lock_notify = R.string.libfunsdk_alarm_type_door_lock_notify;
    public static final int libfunsdk_alarm_type_door_open = R.string.libfunsdk_alarm_type_door_open;
    public static final int libfunsdk_alarm_type_exception_msg = R.string.libfunsdk_alarm_type_exception_msg;
    public static final int libfunsdk_alarm_type_face_detect = R.string.libfunsdk_alarm_type_face_detect;
    public static final int libfunsdk_alarm_type_face_open = R.string.libfunsdk_alarm_type_face_open;
    public static final int libfunsdk_alarm_type_face_recognition = R.string.libfunsdk_alarm_type_face_recognition;
    public static final int libfunsdk_alarm_type_feed_error = R.string.libfunsdk_alarm_type_feed_error;
    public static final int libfunsdk_alarm_type_feed_limit_error = R.string.libfunsdk_alarm_type_feed_limit_error;
    public static final int libfunsdk_alarm_type_finger_open = R.string.libfunsdk_alarm_type_finger_open;
    public static final int libfunsdk_alarm_type_finger_open_error = R.string.libfunsdk_alarm_type_finger_open_error;
    public static final int libfunsdk_alarm_type_force = R.string.libfunsdk_alarm_type_force;
    public static final int libfunsdk_alarm_type_force_del_alarm = R.string.libfunsdk_alarm_type_force_del_alarm;
    public static final int libfunsdk_alarm_type_force_dismantle = R.string.libfunsdk_alarm_type_force_dismantle;
    public static final int libfunsdk_alarm_type_human_detect = R.string.libfunsdk_alarm_type_human_detect;
    public static final int libfunsdk_alarm_type_interval_wake = R.string.libfunsdk_alarm_type_interval_wake;
    public static final int libfunsdk_alarm_type_ipc_alarm = R.string.libfunsdk_alarm_type_ipc_alarm;
    public static final int libfunsdk_alarm_type_key_open = R.string.libfunsdk_alarm_type_key_open;
    public static final int libfunsdk_alarm_type_local_alarm = R.string.libfunsdk_alarm_type_local_alarm;
    public static final int libfunsdk_alarm_type_low_battery = R.string.libfunsdk_alarm_type_low_battery;
    public static final int libfunsdk_alarm_type_motion_detect = R.string.libfunsdk_alarm_type_motion_detect;
    public static final int libfunsdk_alarm_type_notice_msg = R.string.libfunsdk_alarm_type_notice_msg;
    public static final int libfunsdk_alarm_type_open_count = R.string.libfunsdk_alarm_type_open_count;
    public static final int libfunsdk_alarm_type_pass_wd_open = R.string.libfunsdk_alarm_type_pass_wd_open;
    public static final int libfunsdk_alarm_type_pass_wd_open_error = R.string.libfunsdk_alarm_type_pass_wd_open_error;
    public static final int libfunsdk_alarm_type_pir = R.string.libfunsdk_alarm_type_pir;
    public static final int libfunsdk_alarm_type_remote = R.string.libfunsdk_alarm_type_remote;
    public static final int libfunsdk_alarm_type_remote_call = R.string.libfunsdk_alarm_type_remote_call;
    public static final int libfunsdk_alarm_type_remote_snap = R.string.libfunsdk_alarm_type_remote_snap;
    public static final int libfunsdk_alarm_type_reserver_wake = R.string.libfunsdk_alarm_type_reserver_wake;
    public static final int libfunsdk_alarm_type_sotrage_read_error = R.string.libfunsdk_alarm_type_sotrage_read_error;
    public static final int libfunsdk_alarm_type_stay_away = R.string.libfunsdk_alarm_type_stay_away;
    public static final int libfunsdk_alarm_type_storage_low_space = R.string.libfunsdk_alarm_type_storage_low_space;
    public static final int libfunsdk_alarm_type_storage_not_exist = R.string.libfunsdk_alarm_type_storage_not_exist;
    public static final int libfunsdk_alarm_type_storage_write_error = R.string.libfunsdk_alarm_type_storage_write_error;
    public static final int libfunsdk_alarm_type_trespassing = R.string.libfunsdk_alarm_type_trespassing;
    public static final int libfunsdk_alarm_type_trial_error = R.string.libfunsdk_alarm_type_trial_error;
    public static final int libfunsdk_alarm_type_video_blind = R.string.libfunsdk_alarm_type_video_blind;
    public static final int libfunsdk_alarm_type_video_loss = R.string.libfunsdk_alarm_type_video_loss;
}
