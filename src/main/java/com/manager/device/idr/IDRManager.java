/*
 * Manages wake-up, the sleep queue, battery and storage queries, and a wait dialog for one
 * low-power device identified by its serial number, tied to the lifecycle of the screen that shows
 * it. The constructor checks the device and the current WiFi, adds the device to the play list and
 * takes it off the sleep queue. It can also listen for home, recent-apps and screen-off
 * broadcasts, which put the device back on the queue. Callers wake the device through onCreate or
 * onRestart, set the resumed flag with onResume and onStop, and end with onDestroy, which detaches
 * everything and either sleeps or queues the device. Wake results pass through an inner proxy that
 * retries once after a second, and battery reports pass through a second proxy that also posts
 * events and saves the power level.
 */
package com.manager.device.idr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.SDStorage;
import com.manager.db.DevDataCenter;
import com.utils.LogUtils;
import com.xm.ui.widget.idr.IDRWakeWaitView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * IDR 设备对外接口
 */
public final class IDRManager {

    public static final String IS_ACTIVITY_DESTROY_SLEEP_DEV = "is_activity_destroy_sleep_dev";
    /**
     * Set true only when the constructor runs to the end, after the low-power check and the WiFi
     * SSID check both pass; many methods refuse to act while it is false.
     */
    private boolean available = false;
    private String sn;
    /**
     * Set as soon as the serial number passes the low-power check. It can be true while available
     * is false, when the connected WiFi SSID makes the constructor return early.
     */
    private boolean initialized = false;
    /**
     * Written by onResume and onStop. The home receiver reads it to decide whether a home or
     * dialog event queues the device, and the wake proxy passes it on as the success flag.
     */
    private boolean resumed = false;
    /**
     * Counts failed wake attempts whose error code is not one of the two codes forwarded at once.
     * startWakeUp and startWakeUpWithStateCheck reset it to 0 only when the wake request is sent,
     * so the delayed retries keep adding to it.
     */
    private int retryCount = 0;
    private Disposable retryDisposable;
    /**
     * 主要获取设备存储内存大小
     */
    private SDStorage storage;
    private IDRManagerCallBack storageCallBack;
    /**
     * 唤醒控制器
     */
    private IDRWake wakeController;
    private boolean receiverRegistered = false;
    /**
     * 是否 home下发送无感
     */
    private boolean sendSleepOnHome = true;
    /**
     * Because the switch has no break statements, a close-dialogs event that passes its checks
     * falls through to the same sleep-queue step used for screen-off. A "recentapps" reason always
     * queues the device. "homekey" queues it only while resumed. Any other reason returns when
     * FunSDK.IsActive() is true, and otherwise also needs resumed.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the wake controller already reports STATE_SLEEP, another sleep request is
            // skipped.
            if (wakeController != null) {
                if (wakeController.getState() == IDRWake.STATE_SLEEP) {
                    LogUtils.debugInfo("[APP_IDR]->", "IDR Already Sleep->" + sn);
                    return;
                }
            }
            LogUtils.debugInfo("[APP_IDR]->", "receive home " + resumed);
            String action = intent.getAction();
            LogUtils.debugInfo("[APP_IDR]->", "receive home1  " + action);
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    String reason = intent.getStringExtra("reason");
                    LogUtils.debugInfo("[APP_IDR]->", "receive home2  " + reason);
                    if (!"recentapps".equals(reason)) {
                        if (!"homekey".equals(reason) && FunSDK.IsActive())
                            return;
                        if (!resumed) return;
                    }
                case Intent.ACTION_SCREEN_OFF:
                    LogUtils.debugInfo("[APP_IDR]->", "handle addToSleepQueue");
                    // setHomeSendSleep(false) stops every broadcast from queuing the device, while
                    // the logging above still runs.
                    if (contextRef.get() != null && sendSleepOnHome) {
                        sendAddToSleepQueue();
                    }
                default:
            }
        }
    };
    private WeakReference<Context> contextRef;
    /**
     * 唤醒监听代理器
     */
    private WakeCallbackProxy callbackProxy;
    private IDRDevBatteryManager batteryManager;

    private BatteryListenerProxy batteryListener;
    private IDRWakeWaitView waitView;

    public IDRManager(Context context, String SN) {
        this(context, SN, true);
    }

    /**
     * Returns early, leaving the instance inert, when the context or serial number is empty or the
     * device is not low-power. In those cases nothing is registered and contextRef stays null.
     */
    public IDRManager(Context context, String SN, boolean registerReceiver) {

        if (context == null || StringUtils.isStringNULL(SN)) {
            return;
        }

        if (!DevDataCenter.getInstance().isLowPowerDev(SN)) {
            return;
        }

        this.sn = SN;
        this.initialized = true;
        //当前连接的 WiFi 为 xmjp_idr_ 开头时不继续
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (null != info) {
                // getSSID() on Android usually wraps the name in double quotes, so the quotes are
                // removed and the text lowercased before the prefix test. For example,
                // "\"XMJP_IDR_01\"" becomes "xmjp_idr_01" and matches.
                if (info.getSSID().toLowerCase().replace("\"", "").startsWith("xmjp_idr_")) {
                    return;
                }
            }
        }
        //添加到播放设备列表
        IdrDefine.addToPlayDevices(sn);
        this.available = true;
        this.contextRef = new WeakReference<>(context);
        //SDK 回调接口代理器
        this.callbackProxy = new WakeCallbackProxy();
        //从无感休眠队列中移除
        this.sendRemoveFromSleepQueue();

        //是否注册广播
        if (registerReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            //注册广播
            context.registerReceiver(homeReceiver, filter);
            this.receiverRegistered = true;
        }
        //注册Eventbus事件
        EventBus.getDefault().register(this);
    }

    /**
     * 添加到无感休眠队列
     */
    public static void addToSleepQueue(Context context, String SN) {
        if (TextUtils.isEmpty(SN)) return;
        IDRSleepService.start(context, SN, IDRSleepService.OP_ADD_TO_QUEUE);
    }

    /**
     * 是否处于可唤醒状态
     */
    public static final boolean isUnWakeUp(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return false;
        }
        // The result compares the state that FunSDK reports for query 8 with 3; isWake below
        // compares the same query with 1.
        int dev_idr_state = FunSDK.GetDevState(sn, 8);
        LogUtils.debugInfo("[APP_IDR]->", sn + "是否可唤醒状态" + dev_idr_state);
        return dev_idr_state == 3;
    }


    /**
     * 是否已经唤醒
     */
    public static boolean isWake(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return false;
        }
        return (FunSDK.GetDevState(sn, 8) == 1);
    }

    /**
     * 发送 无感请求
     */
    private void sendAddToSleepQueue() {
        if (!initialized) {
            return;
        }
        // Unlike sendRemoveFromSleepQueue, this method does not check contextRef for null.
        if (contextRef.get() != null) {
            IDRSleepService.start(contextRef.get(), sn, IDRSleepService.OP_ADD_TO_QUEUE);
        }
    }

    /**
     * 从无感休眠队列中移除
     */
    private void sendRemoveFromSleepQueue() {
        if (!initialized) {
            return;
        }
        if (contextRef != null && contextRef.get() != null) {
            IDRSleepService.start(contextRef.get(), sn, IDRSleepService.OP_REMOVE_FROM_QUEUE);
        }
    }

    /**
     * 启动唤醒
     *
     * @return 是否有发送唤醒
     */
    private boolean startWakeUp(IDRManagerCallBack callBack) {
        // On an inert instance the callback gets onSuccess(true) right away and false is returned,
        // so callers go on as if the device were already awake.
        if (!initialized || !available) {
            callBack.onSuccess(true);
            return false;
        }
        if (wakeController == null)
            wakeController = new IDRWake(sn);
        // The proxy holds one callback at a time, so a new wake request replaces any callback
        // still waiting on an earlier one.
        callbackProxy.setCallback(callBack);
        boolean success = wakeController.wakeUp(callbackProxy);
        if (success) {
            retryCount = 0;
            callBack.onStartWakeUp();
        }
        return success;
    }

    private boolean startWakeUpWithStateCheck(IDRManagerCallBack callBack) {
        if (!initialized || !available) {
            callBack.onSuccess(true);
            return false;
        }
        if (wakeController == null)
            wakeController = new IDRWake(sn);
        callbackProxy.setCallback(callBack);
        // Same flow as startWakeUp, except that the wake call is the state-checking variant, which
        // is also the one the delayed retries use.
        boolean success = wakeController.wakeUpDevNeedCheckDevState(callbackProxy);
        if (success) {
            retryCount = 0;
            callBack.onStartWakeUp();
        }
        return success;
    }

    /**
     * 从无感休眠队列中移除
     */
    public static final void removeFromSleepQueue(Context context, String SN) {
        if (TextUtils.isEmpty(SN)) return;
        IDRSleepService.start(context, SN, IDRSleepService.OP_REMOVE_FROM_QUEUE);
    }

    /**
     * 立即休眠
     */
    public static void sleepNow(Context context, String SN) {
        if (TextUtils.isEmpty(SN)) return;
        IDRSleepService.start(context, SN, IDRSleepService.OP_SLEEP_NOW);
    }

    public void cancelBatteryInfo() {
        if (!initialized) return;
        if (batteryManager == null) return;
        batteryManager.stopReceive();
    }

    /**
     * Listeners are detached and the pending retry is disposed. The callback proxy stays (without its
     * callback), so a later onCreate or onRestart on the same instance works.
     */
    public void clear() {

        EventBus.getDefault().unregister(this);

        if (this.storage != null) {
            this.storage.onDestroy();
        }

        if (this.batteryListener != null) {
            this.batteryListener.clearListener();
        }
        if (this.batteryManager != null) {
            this.batteryManager.onDestroy();
        }
        if (this.wakeController != null) {
            this.wakeController.onDestroy();
        }

        // Unregistered only while the context is still reachable. The flag is cleared so that a
        // second clear() does not unregister the receiver twice.
        if (this.receiverRegistered && contextRef.get() != null) {
            contextRef.get().unregisterReceiver(homeReceiver);
            this.receiverRegistered = false;
        }

        if (retryDisposable != null && !retryDisposable.isDisposed()) {
            retryDisposable.dispose();
        }
        if (callbackProxy != null) {
            callbackProxy.clearCallback();
        }

        if (this.waitView != null) {
            this.waitView.destroy();
            // Nulled so that the next showWait builds a new view instead of reusing the destroyed
            // one.
            this.waitView = null;
        }

    }

    /**
     * 关闭等待框
     */
    public final void dismissWait() {
        if (waitView == null) return;
        waitView.dismiss();
    }

    /**
     * 获取IDR设备最新的存储模块状态
     */
    public int getLastStorageStatus() {
        if (null == batteryManager) {
            // -2 means no battery manager exists yet; any other value comes from batteryManager.
            return -2;
        }
        return batteryManager.getLastStorageStatus();
    }

    public String getSN() {
        return sn;
    }

    /**
     * 获取唤醒状态
     */
    public int getWakeUpState() {
        if (this.wakeController == null)
            return IDRWake.STATE_NONE;
        return this.wakeController.getState();
    }

    /**
     * 重置唤醒状态
     */
    public void initWakeUp() {
        if (this.wakeController == null) {
            wakeController = new IDRWake(sn);
        }
        // Creates the controller on first use so that the reset always has a target.
        wakeController.setState(IDRWake.STATE_RESET);
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean onCreate(IDRManagerCallBack callBack) {
        return startWakeUp(callBack);
    }

    public void onDestroy(boolean RightNowSleep) {
        // Teardown and leaving the play list happen even when available is false. Sleeping or
        // queuing happens only for an available device.
        this.clear();

        IdrDefine.exitPlayDevices(sn);


        if (!available) {
            return;
        }

        if (RightNowSleep) {
            if (contextRef.get() != null) {
                IDRSleepService.start(contextRef.get(), sn, IDRSleepService.OP_SLEEP_NOW);
            }
        } else {
            sendAddToSleepQueue();
        }

    }

    public boolean onRestart(IDRManagerCallBack callBack) {

        if (!initialized || !available) {
            callBack.onSuccess(true);
            return false;
        }
        // The queue removal is skipped when the context has been collected, but the state-checking
        // wake still runs.
        if (contextRef.get() != null) {
            this.sendRemoveFromSleepQueue();
        }
        return startWakeUpWithStateCheck(callBack);
    }

    public void onResume() {
        this.resumed = true;
        //添加到播放设备列表
        IdrDefine.addToPlayDevices(sn);

        this.sendRemoveFromSleepQueue();
    }

    public void onStop() {
        this.resumed = false;
    }

    /**
     * 重新接收电池信息
     */
    public void reReceiveBatteryInfo(IDRDevBatteryManager.OnBatteryLevelListener batteryLevelListener) {
        if (!initialized) return;
        if (batteryManager == null)
            batteryManager = new IDRDevBatteryManager(sn);
        if (batteryListener == null)
            batteryListener = new BatteryListenerProxy();
        // Unlike receiveBatteryInfo, this restarts receiving before the new listener is attached.
        batteryManager.restartReceive();
        batteryListener.setListener(batteryLevelListener);
        batteryManager.setOnBatteryLevelListener(batteryListener);
    }

    /**
     * 接收电池信息
     */
    public void receiveBatteryInfo(IDRDevBatteryManager.OnBatteryLevelListener batteryLevelListener) {
        if (!initialized) return;
        if (batteryManager == null)
            batteryManager = new IDRDevBatteryManager(sn);
        if (batteryListener == null)
            batteryListener = new BatteryListenerProxy();
        batteryListener.setListener(batteryLevelListener);
        batteryManager.setOnBatteryLevelListener(batteryListener);
        // Receiving starts only after the proxy and its listener are set, so the first report has
        // a target.
        batteryManager.startReceive();
    }

    @Subscribe
    public void receiverSleepMsg(IDRStateResult result) {
        try {
            // Results for other serial numbers are ignored. A result with a null serial number
            // throws here and is caught and printed below.
            if (!result.getSN().equals(this.sn)) return;
            if (this.wakeController != null) {
                this.wakeController.setState(result.getState());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消设备休眠的倒计时
     */
    public void removeSleepDelay() {
        if (!initialized || !available)
            return;
        if (this.contextRef == null || this.contextRef.get() == null) return;
        this.sendRemoveFromSleepQueue();
    }

    /**
     * 请求获取存储空间大小
     */
    public boolean requestStorageSize(IDRManagerCallBack callBack) {
        if (!initialized)
            return false;
        // Each call replaces the stored callback. The SDStorage object is created once and reused.
        storageCallBack = callBack;
        if (storage == null)
            storage = new SDStorage(this.sn);
        return storage.requestGetSD(this.storageCallBack);
    }

    /**
     * 在home下 是否发送休眠
     */
    public void setHomeSendSleep(boolean send) {
        this.sendSleepOnHome = send;
    }

    /**
     * 开启等待框
     */
    public final void showWait(Activity activity) {
        if (waitView == null)
            waitView = new IDRWakeWaitView(activity);
        waitView.show();
    }

    public void stopWakeUp() {
        if (wakeController == null) return;
        wakeController.stopWakeUp();
    }

    private final class BatteryListenerProxy implements IDRDevBatteryManager.OnBatteryLevelListener {

        private IDRDevBatteryManager.OnBatteryLevelListener listener;

        void clearListener() {
            this.listener = null;
        }

        @Override
        public void onBatteryLevel(int PEL, int status, int storageStatus, int percent) {
            if (!initialized) return;
            // The event is posted on each report of an initialized instance, whether or not a
            // listener is attached, and it carries no percentage.
            EventBus.getDefault().post(new BatteryStorageResult(PEL, status, storageStatus));
            if (listener != null)
                listener.onBatteryLevel(PEL, status, storageStatus, percent);
            if (contextRef != null && contextRef.get() != null) {
                // Only status values 0, 1 and 2 are saved with their percentage.
                if (status >= 0 && status < 3) {
                    IdrDefine.putPower(contextRef.get(), sn, status, percent);
                }
            }
        }

        void setListener(IDRDevBatteryManager.OnBatteryLevelListener l) {
            this.listener = l;
        }
    }

    private final class WakeCallbackProxy implements IDRManagerCallBack {

        private IDRManagerCallBack callback;

        private void clearCallback() {
            callback = null;
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            if (callback == null) return;
            // Codes -11301 and -11318 go straight to the caller with no retry, and the callback is
            // kept. Any other code counts toward retryCount.
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    callback.onError(msg, msgContent);
                    break;
                default:
                    retryCount++;
                    // Traced from a fresh wake, where retryCount is 0: the first error raises it
                    // to 1 and schedules a retry; the second raises it to 2, forwards the error
                    // and drops the callback, so later events from that attempt are ignored.
                    if (retryCount >= 2) {
                        callback.onError(msg, msgContent);
                        clearCallback();
                        return;
                    }
                    // Any pending retry is disposed first, so only one delayed wake is waiting at
                    // a time. clear() also disposes it.
                    if (retryDisposable != null && !retryDisposable.isDisposed())
                        retryDisposable.dispose();
                    //1 秒后重试唤醒
                    retryDisposable = Observable.just(0).delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            if (wakeController != null) {
                                // The retry passes this proxy, not the caller, so its results come
                                // back through this same error and success handling.
                                wakeController.wakeUpDevNeedCheckDevState(WakeCallbackProxy.this);
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public void onFail(int number) {
            if (callback == null) return;
            callback.onFail(number);
        }

        @Override
        public void onStartWakeUp() {
            if (callback == null) return;
            callback.onStartWakeUp();
        }

        @Override
        public void onSuccess(Object object) {
            if (callback == null) return;

            // The caller always gets a success. The boolean is true only when the screen was
            // resumed when the device woke. The callback is then dropped either way.
            if (resumed) {
                callback.onSuccess(true);
                clearCallback();
            } else {
                callback.onSuccess(false);
                clearCallback();
            }
        }

        public void setCallback(IDRManagerCallBack callback) {
            this.callback = callback;
        }
    }
}
