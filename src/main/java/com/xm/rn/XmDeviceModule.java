/*
 * Bridges a device SDK to React Native. JS can log in to an account or a device, read and write a
 * device's sleep settings, query Wi‑Fi status, check for and run firmware upgrades, wake devices
 * and share the SDK log file. Several device actions first wake the device through
 * wakeUpAndSendCtrl and do their real work only in the wake-up success callback. Results return to
 * JS either through a Promise or as events sent by sendEvent: most go to "XmDeviceModuleEvent",
 * and upgrade results go to "XmDevOtaEvent", each carrying a "type" field that says which request
 * it answers. Credentials arrive AES-encrypted and base64-encoded and are decrypted here before
 * use.
 */
package com.xm.rn;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.lib.MsgContent;
import com.manager.XMFunSDKManager;
import com.manager.account.XMAccountManager;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.manager.device.config.shadow.DevShadowManager;
import com.manager.device.config.shadow.OnDevShadowManagerListener;
import com.aldarel.bmguardr.JsonConverter;
import com.utils.Base64Decoder;
import com.utils.Base64Encoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class XmDeviceModule extends ReactContextBaseJavaModule {
    private static final String TAG = "SDK_LOG";
    /**
     * Looked up lazily on the first sendEvent rather than in the constructor, then reused for
     * every later event.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter mEvent = null;

    /**加密密钥*/
    private static final String KEY = "REPLACE_WITH_32_BYTE_AES_KEY____";
    /**
     * Used by the one-argument encrypt and decrypt, both keyed with KEY; ALGORITHM_CBC serves only
     * the two-argument decrypt.
     */
    private static final String ALGORITHM = "AES/ECB/PKCS7Padding";
    private static final String ALGORITHM_CBC = "AES/CBC/PKCS5Padding";

    private ReactContext context;
    /**
     * Set after the first getDeviceWifiStatus call and never reset, so at most one shadow listener
     * is registered per module instance.
     */
    private boolean wifiStatusListenerAdded;

    /**
     * 解密
     * @param encrypted base64字符串
     * @return 字符串，失败时为null
     */
    public static String decrypt(String encrypted){
        // Decodes the base64 text, decrypts it with KEY and reads the bytes as UTF-8. Any
        // exception, such as bad base64, the wrong key or bad padding, is swallowed and yields
        // null, so callers like loginXm and loginXmDev pass null on as a credential instead of
        // stopping.
        try {
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encryptedBytes = Base64Decoder.decodeToBytes(encrypted);
            byte[] decryptedData = cipher.doFinal(encryptedBytes);

            return new String(decryptedData, "UTF-8");
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Encrypts with KEY and returns base64, or null on any exception. str.getBytes() uses the
     * platform default charset; on Android that is UTF-8, which matches what decrypt reads back.
     */
    public static String encrypt(String str) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64Encoder.encode(cipher.doFinal(str.getBytes()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requests the named config with channel id -1 from this device's config manager. Nothing is
     * returned here: the answer arrives later on devListener.
     */
    private void getDeviceConfig(String devId, String jsonName, DevConfigManager.OnDevConfigResultListener devListener) {
        DevConfigInfo configInfo = DevConfigInfo.create(devListener);
        configInfo.setJsonName(jsonName);
        configInfo.setChnId(-1);
        DevConfigManager devConfigManager = DeviceManager.getInstance().getDevConfigManager(devId);
        devConfigManager.getDevConfig(configInfo);
    }

    public XmDeviceModule(ReactContext reactContext) {
        context = reactContext;
    }

    @Override
    public String getName() {
        return "XmDeviceModule";
    }

    /**
     * Used by getDeviceMode and setDeviceMode to read the config replies into a mutable fastjson
     * object.
     */
    private JSONObject parseJson(String result) {

        return JSON.parseObject(result);
    }

    /**
     * Turns one upgrade progress callback into an "ota" event on "XmDevOtaEvent". Steps 3 and 10
     * choose their step name from the progress value. For example, step 3 with progress 100 is
     * sent as EUPGRADE_STEP_COMPELETE, and step 10 with progress -2 is sent as
     * EUPGRADE_STEP_FAILURE with progress -2. A step outside 1, 2, 3 and 10 still emits an event,
     * carrying only the type.
     */
    private void processOtaStep(int step, int progress){
        WritableMap map = Arguments.createMap();
        map.putString("type", "ota");
        switch (step){
            case (1)://设备在下载固件过程中的进度
                Log.i(TAG, "onUpgradeProgress: EUPGRADE_STEP_DOWN->"+progress);
                map.putString("step","EUPGRADE_STEP_DOWN");
                map.putInt("progress", progress);
                break;
            case (2)://升级的进度
                Log.i(TAG, "onUpgradeProgress: EUPGRADE_STEP_UP->"+progress);
                map.putString("step","EUPGRADE_STEP_UP");
                map.putInt("progress", progress);
                break;
            case (3):
                Log.i(TAG, "onUpgradeProgress: EUPGRADE_STEP_UPGRADE->"+progress);
                // Once the upgrade step reaches 100, JS is told it is complete without waiting for
                // step 10.
                if(progress >= 100){
                    map.putString("step","EUPGRADE_STEP_COMPELETE");
                }else{
                    map.putString("step","EUPGRADE_STEP_UPGRADE");
                }
                map.putInt("progress", progress);
                break;
            case (10):
                Log.i(TAG, "onUpgradeProgress: EUPGRADE_STEP_COMPELETE->"+progress);
                // A non-negative value on step 10 means completion and sends no progress. A
                // negative value means failure and is passed through as progress so JS can show
                // it.
                if(progress >= 0) {
                    map.putString("step", "EUPGRADE_STEP_COMPELETE");
                }else{
                    map.putInt("progress", progress);
                    map.putString("step", "EUPGRADE_STEP_FAILURE");
                }
                break;
        }
        sendEvent(map,"XmDevOtaEvent");
    }

    /**
     * Emits on the caller's thread. A null or empty name falls back to "XmDeviceModuleEvent",
     * which is where the wake-up, device-login and Wi‑Fi events go.
     */
    final void sendEvent(WritableMap event, String eventName) {
        if(mEvent == null){
            mEvent = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }
        mEvent.emit(TextUtils.isEmpty(eventName)? "XmDeviceModuleEvent" : eventName, event);
    }

    /**
     * Routed like getDeviceConfig but writes json as the config body; success or failure is
     * reported only through the listener.
     */
    private void setDeviceConfig(String devId, String jsonName, String json, DevConfigManager.OnDevConfigResultListener onDevConfigResultListener) {
        DevConfigInfo configInfo = DevConfigInfo.create(onDevConfigResultListener);
        configInfo.setJsonName(jsonName);
        configInfo.setChnId(-1);

        configInfo.setJsonData(json);
        DevConfigManager devConfigManager = DeviceManager.getInstance().getDevConfigManager(devId);
        devConfigManager.setDevConfig(configInfo);
    }

    /**
     * devType "MCU" sends command 1020 for SystemInfoEx, and "SYSTEM" reads the SystemInfo config.
     * Any other value does both, 100 ms and 600 ms later on the main thread. Every reply reaches
     * the one listener below, which emits a "checkOtaStatus" event on "XmDevOtaEvent" for each
     * result.
     */
    @ReactMethod
    public void checkDevUpgrade(String devId, String devType){
        DeviceManager.OnDevManagerListener listener = new DeviceManager.OnDevManagerListener() {
            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                Log.i(TAG, "onFailed: ");
                WritableMap map = Arguments.createMap();
                map.putString("type","checkOtaStatus");
                map.putString("status","FAIL");
                map.putString("moduleName",jsonName);
                sendEvent(map, "XmDevOtaEvent");
            }

            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                // The SDK may hand back either raw JSON text or an object, so both are turned into
                // JSON text before parsing.
                String jsonStr = "";
                if(result instanceof String){
                    jsonStr = (String) result;
                }else{
                    jsonStr = JSON.toJSONString(result);
                }
                JSONObject configObj = JSON.parseObject(jsonStr);
                Log.i(TAG,configObj.getString("Name")+"-onSuccess" );

                UpgradeCheckListener checkListener = (canUpgrade, moduleName, nextVer, fileSize, description) -> {
                    WritableMap map = Arguments.createMap();
                    map.putString("type","checkOtaStatus");
                    map.putString("module",moduleName);
                    map.putBoolean("canUpgrade",canUpgrade);
                    map.putString("nextVersion",nextVer);
                    map.putDouble("fileSize", fileSize);
                    map.putString("description",description);

                    sendEvent(map, "XmDevOtaEvent");
                };

                // A SystemInfo reply starts the system firmware check by device id. Any other
                // reply, such as the SystemInfoEx answer, is passed whole to the MCU check, with
                // devId added to it.
                if(configObj.getString("Name").equals("SystemInfo")){
                    UpgradeManager.getInstance().checkDevUpgrade2(devId, checkListener);
                }else{
                    Map<String, Object> params = JSON.parseObject(jsonStr);
                    params.put("devId", devId);
                    UpgradeManager.getInstance().checkMcuUpgrade(params, checkListener);
                }
            }
        };
        // String case labels must be constant expressions, so these final locals with literal
        // values serve as the labels. An unmatched devType leaves upgradeKind at -1 and falls to
        // default.
        final String MCU = "MCU";
        final String SYSTEM = "SYSTEM";

        DevConfigInfo devConfigInfo = DevConfigInfo.create(listener);
        int upgradeKind = -1;
        switch (devType){
            case (MCU):
                upgradeKind = 0;
                break;
            case (SYSTEM):
                upgradeKind = 1;
                break;
        }
        switch (upgradeKind){
            case (0):
                devConfigInfo.setJsonName("SystemInfoEx");
                devConfigInfo.setChnId(-1);
                devConfigInfo.setCmdId(1020);
                devConfigInfo.setTimeOut(2000);
                DevConfigManager devConfigManager = DeviceManager.getInstance().getDevConfigManager(devId);
                devConfigManager.setDevCmd(devConfigInfo);
                break;
            case (1):
                devConfigInfo.setJsonName("SystemInfo");
                devConfigInfo.setChnId(-1);
                devConfigInfo.setTimeOut(2000);
                devConfigManager = DeviceManager.getInstance().getDevConfigManager(devId);
                devConfigManager.getDevConfig(devConfigInfo);
                break;
            default:
                // Both delayed tasks change the same devConfigInfo and share its listener. The
                // second task resets the json name, channel and timeout but leaves the command id
                // of 1020 that the first task set.
                new Handler(Looper.getMainLooper()).postDelayed(()->{
                    devConfigInfo.setJsonName("SystemInfoEx");
                    devConfigInfo.setChnId(-1);
                    devConfigInfo.setCmdId(1020);
                    devConfigInfo.setTimeOut(2000);
                    DevConfigManager  configManager = DeviceManager.getInstance().getDevConfigManager(devId);
                    configManager.setDevCmd(devConfigInfo);
                }, 100);

                new Handler(Looper.getMainLooper()).postDelayed(()->{
                    devConfigInfo.setJsonName("SystemInfo");
                    devConfigInfo.setChnId(-1);
                    devConfigInfo.setTimeOut(2000);
                    DevConfigManager  configManager = DeviceManager.getInstance().getDevConfigManager(devId);
                    configManager.getDevConfig(devConfigInfo);
                }, 600);
        }

    }

    /**
     * Always resolves and never rejects. Mode comes from System.Sleep > LightSleep > Mode, read as
     * a string, for example "1". It is the number 2 when the reply has another Name or the request
     * fails, so JS may receive either type.
     */
    @ReactMethod
    public void getDeviceMode(String devId, Promise promise){
        getDeviceConfig(devId, "System.Sleep", new DevConfigManager.OnDevConfigResultListener() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                Log.i(TAG, "getDeviceMode onSuccess: "+result);
                String jsonStr = "";
                if(result instanceof String){
                    jsonStr = (String) result;
                }else{
                    jsonStr = JSON.toJSONString(result);
                }
                JSONObject configObj = parseJson(jsonStr);
                String configName = configObj.getString("Name");
                Map<String, Object> map = new HashMap<>();
                map.put("mode", 2);
                if(configName.equals("System.Sleep")){
                    JSONObject objData = configObj.getJSONObject("System.Sleep").getJSONObject("LightSleep");
                    map.put("mode", objData.getString("Mode"));
                }

                promise.resolve(JsonConverter.toWritableMapFromObject(map));
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                Log.i(TAG, "onFailed: ");
                Map<String, Object> map = new HashMap<>();
                map.put("mode", 2);
                promise.resolve(JsonConverter.toWritableMapFromObject(map));
            }

            @Override
            public void onFunSDKResult(Message message, MsgContent msgContent) {

            }
        });
    }

    /**
     * The answer comes back through the shared listener as a "getWifi" event on the default event
     * name. wifiStatus holds the reply's data.wsl, or -1 when a set-config result arrives. The
     * event has no devId, so replies for different devices look the same to JS.
     */
    @ReactMethod
    public void getDeviceWifiStatus(String devId){
        // The shadow manager keeps its listeners for good, so this module adds its listener once.
        if (!wifiStatusListenerAdded) DevShadowManager.getInstance().addDevShadowListener(new OnDevShadowManagerListener() {
            @Override
            public void onLinkShadow(String devId, int result) {

            }

            @Override
            public void onLinkShadowDisconnect() {

            }

            @Override
            public void onDevShadowConfigResult(String devId, String json, int errorId) {
                JSONObject jsonObject = JSON.parseObject(json);
                // JSON that parses to null produces no event at all for this reply.
                if(jsonObject == null) return;
                JSONObject dataObj = jsonObject.getJSONObject("data");
                WritableMap map = Arguments.createMap();
                map.putInt("wifiStatus", dataObj.getIntValue("wsl"));
                map.putString("type","getWifi");
                sendEvent(map, null);
            }

            @Override
            public void onSetDevShadowConfigResult(String devId, boolean success, int errorId) {
                WritableMap map = Arguments.createMap();
                // Reported as -1 whether or not the set succeeded; success and errorId are not
                // forwarded.
                map.putInt("wifiStatus", -1);
                map.putString("type","getWifi");
                sendEvent(map, null);
            }

            @Override
            public void onUnLinkShadow(String devId, int result) {

            }
        });
        wifiStatusListenerAdded = true;
        // Sent after the listener is registered, so a listener already exists by the time the
        // shadow service answers.
        DevShadowManager.getInstance().getDevCfgsFromShadowService(devId, "wsl");
    }

    /**
     * Each element is turned into text with toString. React Native gives numbers as Double, so a
     * numeric 5 becomes "5.0". The SDK call runs on the main thread, and its results go to a
     * DevStateLogListener that holds this module.
     */
    @ReactMethod
    public void getXmDevState(ReadableArray devIds) {

        List<String> ids = new ArrayList<>();

        for (Object o : devIds.toArrayList()) {
            ids.add(o.toString());
        }

        new Handler(Looper.getMainLooper()).post(()->{
            XMAccountManager.getInstance().updateAllDevStateFromServer(ids,new DevStateLogListener(this));
        });
    }

    /**
     * Returns silently if the SDK is not initialized. Otherwise it decrypts both arguments and
     * starts the account login on the main thread with a LoginListener that holds this module.
     * Exceptions are only logged, and JS gets no direct answer from this method.
     */
    @ReactMethod
    public void loginXm(String username, String pwd) {
        try {
            if (!XMFunSDKManager.getInstance().isInit()) {
                Log.i(TAG, "loginXm: XMFunSDKManager.getInstance().isInit() false");
                return;
            }
            username = decrypt(username);
            pwd = decrypt(pwd);
            Log.i(TAG, "loginXm");
            // Copied into new locals because the lambda may capture only effectively final
            // variables, and username and pwd were reassigned above.
            String finalPwd = pwd;
            String finalUsername = username;
            new Handler(Looper.getMainLooper()).post(()->{
                XMAccountManager.getInstance().login(finalUsername, finalPwd,1,new LoginListener(this));
            });
        }catch (Exception e){
            Log.e(TAG, "loginXm: ", e);
        }
    }

    /**
     * Wakes the device, then decrypts the credentials and logs in on the main thread. Every
     * outcome emits an event on the default name tagged with the caller's type. FAIL is sent when
     * wake-up fails, when loginDev returns false, or when the login callback fails; SUCCESS comes
     * only from the login callback.
     */
    @ReactMethod
    public void loginXmDev(String devId,String username, String pwd, String type){
        wakeUpAndSendCtrl(devId, null, new DeviceManager.OnDevManagerListener() {
            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                Log.i(TAG, "onFailed: ");
                WritableMap map = Arguments.createMap();
                map.putString("status","FAIL");
                map.putString("type",type);
                sendEvent(map, null);
            }

            @Override
            public void onSuccess(String wokenDevId, int msgId, Object result) {
                DeviceManager.OnDevManagerListener loginListener = new DeviceManager.OnDevManagerListener() {
                    @Override
                    public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                        Log.i(TAG, "loginDevByLowPower onFailed: "+ errorId);
                        WritableMap map = Arguments.createMap();
                        map.putString("status","FAIL");
                        map.putString("type",type);
                        sendEvent(map, null);
                    }

                    @Override
                    public void onSuccess(String devId, int msgId, Object result) {
                        Log.i(TAG, "loginDevByLowPower onSuccess: ");
                        WritableMap map = Arguments.createMap();
                        map.putString("status","SUCCESS");
                        map.putString("type",type);
                        sendEvent(map, null);
                    }
                };
                new Handler(Looper.getMainLooper()).post(()->{
                    String finalUsername = decrypt(username);
                    String finalPwd = decrypt(pwd);
                    // loginDev logs in with the credentials DevDataCenter holds, so the supplied ones go there first.
                    XMDevInfo devInfo = DevDataCenter.getInstance().getDevInfo(devId);
                    if (devInfo != null) {
                        devInfo.setDevUserName(finalUsername);
                        devInfo.setDevPassword(finalPwd);
                    }
                    // A false return is reported as FAIL right away from here.
                    boolean suc = DeviceManager.getInstance().loginDev(devId, loginListener);
                    if(!suc){
                        WritableMap map = Arguments.createMap();
                        map.putString("status","FAIL");
                        map.putString("type",type);
                        sendEvent(map, null);
                    }
                });
            }
        });
    }

    @ReactMethod
    public void logoutDev(String devId) {
        Log.i(TAG, "logoutDev: devId=" + devId);
        // TextUtils.isEmpty covers both null and "", so neither reaches the SDK.
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        DeviceManager.getInstance().logoutDev(devId);
    }

    /**
     * Wakes the device, reads System.Sleep, sets LightSleep Mode to mode and every Param entry
     * that has a Delay key to delay, then writes the whole config back. For example, with delay 30
     * the entries [{Delay:10},{Other:1}] become [{Delay:30},{Other:1}]. The promise always
     * resolves, with status "success" or "failed", and never rejects.
     */
    @ReactMethod
    public void setDeviceMode(String devId, int mode, int delay, Promise promise){
        wakeUpAndSendCtrl(devId, null, new DeviceManager.OnDevManagerListener() {
            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                Map<String, Object> map = new HashMap<>();
                map.put("status", "failed");
                promise.resolve(JsonConverter.toWritableMapFromObject(map));
            }

            @Override
            public void onSuccess(String wokenDevId, int msgId, Object result) {
                getDeviceConfig(devId, "System.Sleep", new DevConfigManager.OnDevConfigResultListener() {
                    @Override
                    public void onSuccess(String devId, int msgId, Object result) {
                        String jsonStr = "";
                        if(result instanceof String){
                            jsonStr = (String) result;
                        }else{
                            jsonStr = JSON.toJSONString(result);
                        }
                        JSONObject configObj = parseJson(jsonStr);
                        String configName = configObj.getString("Name");
                        // Created before the write so that either write callback fills and
                        // resolves this same object.
                        Map<String, Object> map = new HashMap<>();
                        if(configName.equals("System.Sleep")){
                            JSONObject objData = configObj.getJSONObject("System.Sleep").getJSONObject("LightSleep");
                            objData.put("Mode", mode);
                            JSONArray params = objData.getJSONArray("Param");
                            for (int i = 0; i < params.size(); i++) {
                                JSONObject param = params.getJSONObject(i);
                                if(param.containsKey("Delay")){
                                    param.put("Delay", delay);
                                }
                            }
                        }
                        // A reply with a different Name is written back unchanged, and the write
                        // still reports success or failure.
                        setDeviceConfig(devId, "System.Sleep", JSON.toJSONString(configObj), new DevConfigManager.OnDevConfigResultListener() {
                            @Override
                            public void onSuccess(String devId, int msgId, Object result) {
                                Log.i(TAG, "onSuccess: ");

                                map.put("status", "success");
                                promise.resolve(JsonConverter.toWritableMapFromObject(map));
                            }

                            @Override
                            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                                Log.i(TAG, "onFailed: ");

                                map.put("status", "failed");
                                promise.resolve(JsonConverter.toWritableMapFromObject(map));
                            }

                            @Override
                            public void onFunSDKResult(Message message, MsgContent msgContent) {

                            }
                        });

                    }

                    @Override
                    public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", "failed");
                        promise.resolve(JsonConverter.toWritableMapFromObject(map));
                    }

                    @Override
                    public void onFunSDKResult(Message message, MsgContent msgContent) {
                        if(message.arg1 < 0){
                        }
                    }
                });
            }
        });
    }

    /**
     * Shares the ".log.txt" file from the SDK's app file path. If the file is absent, the promise
     * rejects with "file_not_exists". The URI comes from a FileProvider whose authority must match
     * the provider declared in the app manifest.
     */
    @ReactMethod
    public void shareLog(Promise promise){
        File shareFile = new File(XMFunSDKManager.getInstance().getAppFilePath() + File.separator+ ".log"+ ".txt");
        if(!shareFile.exists()) {
            promise.reject(new Exception("file_not_exists"));
            return;
        }
        try{
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // Needed because the activity is started from the React context, not from an Activity.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.aldarel.bmguardr.fileprovider", shareFile));
            share.setType("application/octet-stream");
            // When no app can handle the share, no chooser appears, yet the promise still
            // resolves.
            if(share.resolveActivity(context.getPackageManager()) != null) {
                Intent chooseIntent = Intent.createChooser(share, "Share File");
                chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooseIntent);
            }
            promise.resolve(null);
        }catch(Exception e) {
            Log.e(TAG, "shareLog: ", e);
            promise.reject(new Exception("get_data_fail"));
        }
    }

    /**
     * Wakes the device, then starts the upgrade from fileId on the UI thread. A URL ending in
     * ".img" marks an Mcu file and anything else a System file: "fw.img" gives Mcu and "fw.bin"
     * gives System. Progress goes through processOtaStep. A wake failure is only logged, so JS
     * hears nothing in that case.
     */
    @ReactMethod
    public void startDevLocalUpgrade(String devId, String fileId, String fileUrl) {
        wakeUpAndSendCtrl(devId, null, new DeviceManager.OnDevManagerListener() {
            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                Log.i(TAG,  "onFailed: ");
            }

            @Override
            public void onSuccess(String wokenDevId, int msgId, Object result) {
                UiThreadUtil.runOnUiThread(()->{
                    String fileType = "System";
                    if(fileUrl.endsWith(".img")){
                        fileType = "Mcu";
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("DevID", devId);
                    params.put("FileName", fileId);
                    params.put("Type", fileType);
                    UpgradeManager.getInstance().startUpgradeByFile(params, (upType, progress, retCode, retMsg) -> {
                        processOtaStep(upType, progress);
                    });
                });
            }
        });
    }

    /**
     * Unlike startDevLocalUpgrade, a wake failure here reaches JS as a FAIL event of type "wakeUp"
     * on "XmDevOtaEvent". After a successful wake, the online upgrade runs on the UI thread and
     * reports through processOtaStep.
     */
    @ReactMethod
    public void startDevUpgrade(String devId, String modelType) {
        wakeUpAndSendCtrl(devId, null, new DeviceManager.OnDevManagerListener() {
            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                Log.i(TAG, "onFailed: ");
                WritableMap map = Arguments.createMap();
                map.putString("status","FAIL");
                map.putString("type","wakeUp");
                sendEvent(map, "XmDevOtaEvent");
            }

            @Override
            public void onSuccess(String wokenDevId, int msgId, Object result) {
                UiThreadUtil.runOnUiThread(()-> UpgradeManager.getInstance().startUpgrade(devId, modelType, (upType, progress, retCode, retMsg) -> {
                    processOtaStep(upType, progress);
                }));
            }
        });
    }

    /**
     * With a null listener, a default one is built that sends SUCCESS or FAIL on the default event
     * name, tagged with type, or with "wakeUp" when type is empty. A caller that passes its own
     * listener gets none of these events.
     */
    public void wakeUpAndSendCtrl(String devId, String type, DeviceManager.OnDevManagerListener listener){
        if(listener == null){
            String finalType = TextUtils.isEmpty(type) ? "wakeUp": type;
            listener = new DeviceManager.OnDevManagerListener() {
                @Override
                public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                    WritableMap map = Arguments.createMap();
                    map.putString("status","FAIL");
                    map.putString("type", finalType);
                    sendEvent(map, null);
                }

                @Override
                public void onSuccess(String devId, int msgId, Object result) {
                    WritableMap map = Arguments.createMap();
                    map.putString("status","SUCCESS");
                    map.putString("type", finalType);
                    sendEvent(map, null);
                }
            };
        }
        Map<String, Object> params = new HashMap<>();
        params.put("Cmd", "1");
        Map<String, Object> data = new HashMap<>();
        data.put("ExtInfo", params);
        // The body sent with the wake request is {"ExtInfo":{"Cmd":"1"}}.
        DeviceManager.getInstance().wakeUpAndSendCtrl(devId, new Gson().toJson(data), listener);
    }

    /**
     * Always passes a null listener, so the result reaches JS only as the default wake-up event.
     */
    @ReactMethod
    public void wakeUpDevice(String devId, String type){
        wakeUpAndSendCtrl(devId, type, null);
    }

    /**
     * A CBC variant that takes the key from the caller; the key's byte length sets the AES key
     * size. Unlike the one-argument decrypt, it throws any failure to the caller instead of
     * returning null.
     */
    public static String decrypt(String encrypted, String key) throws Exception {
        SecretKeySpec aesKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance(ALGORITHM_CBC);
        IvParameterSpec iv = new IvParameterSpec(new byte[]{'\\', '0'});
        cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);
        byte[] encryptedBytes = Base64Decoder.decodeToBytes(encrypted);
        byte[] decryptedData = cipher.doFinal(encryptedBytes);
        return new String(decryptedData, "UTF-8");
    }
}
