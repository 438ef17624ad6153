/*
 * Starts push notification and related SDKs from JavaScript through a single React method,
 * initAliPush. That method registers the Alibaba Cloud push service, whose asynchronous result
 * reaches JavaScript as an "onInit" event. It then registers the vendor push channels, starts EMAS
 * crash reporting and finally initializes the XM cloud SDK on the main thread. The React context
 * is held in a static field set by the constructor, so emasInit and the vendor registrations use
 * whichever module instance was constructed last.
 */
package com.aldarel.bmguardr.push;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.alibaba.rnsdk.push.NotificationUtil;
import com.alibaba.rnsdk.push.PushModule;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.HonorRegister;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.lib.FunSDK;
import com.manager.XMFunSDKManager;
import com.aldarel.bmguardr.MainApplication;
import com.aldarel.bmguardr.utility.LogUtils;

public class ALiPushModule extends ReactContextBaseJavaModule {

    private static final String TAG = "SDK_LOG";

    /**
     * Shared across instances; each construction overwrites it, and emasInit and initAliPush read
     * it.
     */
    private static ReactContext context;

    public ALiPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "ALiPushModule";
    }

    /**
     * Builds an AliHaConfig from fixed app values and the application context, adds only the crash
     * reporter plugin and starts the adapter. With initAsync false, the crash SDK is asked to
     * initialize synchronously.
     */
    private void emasInit() {
        AliHaConfig config = new AliHaConfig();
        //appkey
        config.appKey = "YOUR_EMAS_APP_KEY";
        //应用的版本号
        config.appVersion = "1.0.27";
        //appSecret
        config.appSecret = "YOUR_EMAS_APP_SECRET";
        //设置渠道
        config.channel = "production";
        config.userNick = null;
        //设置Context
        config.application = (Application) context.getApplicationContext();
        //设置Context
        config.context = getReactApplicationContext();
        config.isAliyunos = false;
        //阿里云安全RSA公钥
        config.rsaPublicKey = "YOUR_EMAS_RSA_PUBLIC_KEY";
        //crashsdk异步初始化
        config.initAsync = false;
        //构造AliHaAdapter
        AliHaAdapter aliHaAdapter = AliHaAdapter.getInstance();
        //插件添加，这里以crashreporter插件为例
        aliHaAdapter.addPlugin(Plugin.crashreporter);
        //开启调试模式
        aliHaAdapter.openDebug(true);
        //aliha启动
        aliHaAdapter.start(config);
    }

    private void initXm(String xmAcc, String xmPsw) {
        // Skips all work once the SDK reports it is initialized, so repeated initAliPush calls do
        // not initialize it again.
        if (XMFunSDKManager.getInstance().isInit()) {
            return;
        }

        // Initialization is posted to the main looper, so it runs later on the main thread rather
        // than before initXm returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            XMFunSDKManager.getInstance().initXMCloudPlatform(MainApplication.getInstance(), "YOUR_XM_APP_UUID", "YOUR_XM_APP_KEY", "YOUR_XM_APP_SECRET", 1, true);
            FunSDK.SetFunIntAttr(22, 1);
            XMFunSDKManager.getInstance().initLog();

            Log.i(TAG, "initXm: xmAcc=" + xmAcc);

            if (!TextUtils.isEmpty(xmAcc) && !TextUtils.isEmpty(xmPsw)) {
            }
        });
    }

    @ReactMethod
    public void initAliPush(String xmAcc, String xmPsw) {
        Context appContext = getReactApplicationContext();
        NotificationUtil.getNotificationManager(appContext);

        // 注册推送服务
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Both callbacks run asynchronously, and each emits "onInit" with a success flag. A
        // failure with code E1 and message M becomes errorMsg "errorCode:E1. errorMsg:M".
        pushService.register(getReactApplicationContext(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.trace("NOTIFICATION", "init cloud channel success");

                WritableMap params = Arguments.createMap();
                params.putBoolean("success", true);
                PushModule.sendEvent("onInit", params);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.trace("NOTIFICATION", "init cloud channel failed -- errorCode:" + errorCode + " -- errorMessage:" + errorMessage);

                WritableMap params = Arguments.createMap();
                params.putBoolean("success", false);
                params.putString("errorMsg", "errorCode:" + errorCode + ". errorMsg:" + errorMessage);
                PushModule.sendEvent("onInit", params);
            }
        });
        // 华为通道
        HuaWeiRegister.register((Application) context.getApplicationContext());
        // 荣耀通道
        HonorRegister.register((Application) context.getApplicationContext());
        // VIVO通道
        VivoRegister.register(context);
        // 小米通道
        MiPushRegister.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        // OPPO通道
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        PushServiceFactory.getCloudPushService().setLogLevel(1);
        // 魅族通道
        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");

        // Both run right after registration is requested, without waiting for its callback, so
        // they proceed whether push registration succeeds or fails.
        emasInit();
        initXm(xmAcc, xmPsw);
    }
}
