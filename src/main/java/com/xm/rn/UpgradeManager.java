/*
 * Runs firmware upgrade checks and upgrades through the FunSDK and the device manager, and reports
 * to whichever check and progress listeners were passed last. Check replies arrive through
 * onCheckUpgradeResult or OnFunSDKResult; dealCheckCallback tries three JSON layouts in turn and
 * calls the check listener once per module found. Upgrades start from a file, through the device
 * manager for System, or as a Mcu module upgrade, and progress from both callback paths reaches
 * the progress listener. A check or upgrade call must set its listener before the matching reply
 * arrives.
 */
package com.xm.rn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.XMFunSDKManager;
import com.manager.device.DeviceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class UpgradeManager implements IFunSDKResult, DeviceManager.OnDevUpgradeListener {
    private static UpgradeManager instance;
    private UpgradeCheckListener checkListener;
    private UpgradeProgressListener progressListener;
    /**
     * Handle obtained in the constructor by registering this object with FunSDK.GetId; every
     * FunSDK request here passes it.
     */
    private int sdkHandle = 0;
    /**
     * Update type stored by the last onCheckUpgradeResult and reused by startUpgrade for System
     * upgrades; stays 0 until a check has answered.
     */
    private int upgradeType = 0;
    /**
     * Queue of module check requests: checkMcuUpgrade pushes and pops at once, and each
     * DEV_EX_MODULES_CHECK_UPGRADE reply pops and sends one more if any remain.
     */
    private Stack<Map<String, Object>> pendingStack;

    private UpgradeManager() {
        sdkHandle = FunSDK.GetId(sdkHandle, this);
        pendingStack = new Stack<>();
    }

    private void requestModuleCheck(Map<String, Object> jsonParams) {
        FunSDK.DevExModulesCheckUpgrade(sdkHandle, new Gson().toJson(jsonParams), 0);
    }

    /**
     * Tries the UpGradeModules layout, then Modules, then any object as MCU info, stopping at the
     * first that accepts the JSON, so JSON that parses to null gets no callback. If a handler
     * throws, for example because FileSize is missing, the catch adds an xm_mcu result: not
     * upgradable for type 0, upgradable with empty data for types 1 and 2, none for other types.
     * Callbacks made before the exception have already been delivered.
     */
    private synchronized void dealCheckCallback(int updateType, String json, int success) {
        try {
            if (handleUpgradeModules(updateType, json)) {
                return;
            }

            if (handleModules(updateType, json)) {
                return;
            }

            if (handleMcuInfo(updateType, json)) {
                return;
            }
        } catch (Exception e) {
            if (updateType == 0) {
                checkListener.onCheckResult(Boolean.FALSE, "xm_mcu", "", 0L, "");
            } else if (updateType == 1 || updateType == 2) {
                checkListener.onCheckResult(Boolean.TRUE, "xm_mcu", "", 0L, "");
            }
        }
    }

    public synchronized static UpgradeManager getInstance() {
        if (null == instance) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * Accepts JSON with a top-level Modules array. Type 0 gives one not-upgradable result named by
     * the Type field; types 1 and 2 give one upgradable result per module, with Partition as
     * version, Date as psVersion, FileSize and ChangeLog, so an empty array gives none. Other
     * types return true with no callback.
     */
    private boolean handleModules(int updateType, String json) throws Exception {
        JSONObject jsonObj = JSON.parseObject(json);
        if (null == jsonObj) {
            return false;
        }

        JSONArray modules = jsonObj.getJSONArray("Modules");
        if (null == modules) {
            return false;
        }

        if (updateType == 0) {
            checkListener.onCheckResult(Boolean.FALSE, jsonObj.getString("Type"), "", 0L, "");
        } else if (updateType == 1 || updateType == 2) {
            for (int i = 0; i < modules.size(); i++) {
                JSONObject moduleObj = modules.getJSONObject(i);
                checkListener.onCheckResult(Boolean.TRUE, moduleObj.getString("Partition"), moduleObj.getString("Date"), moduleObj.getLong("FileSize"), moduleObj.getString("ChangeLog"));
            }
        }

        return true;
    }

    /**
     * Accepts JSON with an UpGradeModules array and handles each entry: type 0 reports the last
     * underscore-separated part of its DevID as not upgradable, for example A_B_C reports C; types
     * 1 and 2 report each of its Modules as upgradable. A missing DevID for type 0 or Modules for
     * types 1 and 2 throws into the caller's catch.
     */
    private boolean handleUpgradeModules(int updateType, String json) throws Exception {
        JSONObject jsonObj = JSON.parseObject(json);
        if (null == jsonObj) {
            return false;
        }

        JSONArray upGradeModules = jsonObj.getJSONArray("UpGradeModules");
        if (null == upGradeModules) {
            return false;
        }

        for (int n = 0; n < upGradeModules.size(); n++) {
            JSONObject updateObject = upGradeModules.getJSONObject(n);
            JSONArray modules = updateObject.getJSONArray("Modules");

            if (updateType == 0) {
                String[] devIds = updateObject.getString("DevID").split("_");
                if (devIds.length > 0) {
                    checkListener.onCheckResult(Boolean.FALSE, devIds[devIds.length - 1], "", 0L, "");
                }
            } else if (updateType == 1 || updateType == 2) {
                for (int i = 0; i < modules.size(); i++) {
                    JSONObject moduleObj = modules.getJSONObject(i);
                    checkListener.onCheckResult(Boolean.TRUE, moduleObj.getString("Partition"), moduleObj.getString("Date"), moduleObj.getLong("FileSize"), moduleObj.getString("ChangeLog"));
                }
            }
        }

        return true;
    }

    /**
     * Last step, accepting any JSON object. getLong returns a boxed value, so a missing FileSize
     * throws when it is unboxed into fileSize.
     */
    private boolean handleMcuInfo(int updateType, String json) throws Exception {
        JSONObject jsonObj = JSON.parseObject(json);
        if (null == jsonObj) {
            return false;
        }

        if (updateType == 0) {
            checkListener.onCheckResult(Boolean.FALSE, "xm_mcu", "", 0L, "");
        } else if (updateType == 1 || updateType == 2) {
            String psVersion = jsonObj.getString("Date");
            long fileSize = jsonObj.getLong("FileSize");
            checkListener.onCheckResult(Boolean.TRUE, "xm_mcu", psVersion, fileSize, "");
        }
        return true;
    }

    /**
     * Used when a module check reply has arg1 of zero or less: reports each Partition under
     * SystemInfoEx, ExModules and their Modules as not upgradable. A missing outer level ends
     * quietly, but an entry without Modules throws out of OnFunSDKResult.
     */
    private void handleSystemInfoEx(String json) {
        JSONObject jsonObj = JSON.parseObject(json);
        if (null == jsonObj) {
            return;
        }

        JSONObject systemInfoEx = jsonObj.getJSONObject("SystemInfoEx");
        if (null == systemInfoEx) {
            return;
        }

        JSONArray exModules = systemInfoEx.getJSONArray("ExModules");
        if (null == exModules) {
            return;
        }

        for (int i = 0; i < exModules.size(); i++) {
            JSONObject exObj = exModules.getJSONObject(i);
            JSONArray modules = exObj.getJSONArray("Modules");
            for (int j = 0; j < modules.size(); j++) {
                JSONObject moduleObj = modules.getJSONObject(j);
                checkListener.onCheckResult(Boolean.FALSE, moduleObj.getString("Partition"), "", 0L, "");
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        Log.i("SDK_LOG", "OnFunSDKResult: " + JSON.toJSONString(message));
        switch (message.what) {
            case EUIMSG.DEV_EX_MODULES_CHECK_UPGRADE:
                // Send the next queued module check, if any
                if (!pendingStack.empty()) {
                    Map<String, Object> pop = pendingStack.pop();
                    requestModuleCheck(pop);
                }
                Log.i("SDK_LOG", "dealCheckCallback:message.what=" + message.what + ",message.arg1=" + message.arg1 + ",msgContent.str=" + msgContent.str);
                // arg1 carries the update type: positive values go through dealCheckCallback,
                // which also receives arg1 as its success value, and zero or negative go to
                // handleSystemInfoEx.
                if (message.arg1 > 0) {
                    dealCheckCallback(message.arg1, msgContent.str, message.arg1);
                } else {
                    handleSystemInfoEx(msgContent.str);
                }
                break;
            case EUIMSG.DEV_START_UPGRADE:
            case EUIMSG.DEV_EX_MODULES_UPGRADE_PROGRESS:
                // A negative arg1 is passed as the error with flag 10 and 0 percent, otherwise as
                // the percentage with flag 0: arg1 -5 gives (10, -5, 0) and arg1 40 gives (0, 0,
                // 40).
                if (message.arg1 < 0) {
                    progressListener.onUpgradeProgress(10, message.arg1, 0, "");
                } else {
                    progressListener.onUpgradeProgress(0, 0, message.arg1, "");
                }
                break;
            case EUIMSG.DEV_ON_UPGRADE_PROGRESS:
            case EUIMSG.DEV_EX_MODULES_UPGRADE_STEP:
                // arg1 is passed as both flag and percent and arg2 as the error, with the message
                // text as info; message types not listed are ignored.
                progressListener.onUpgradeProgress(message.arg1, message.arg2, message.arg1, msgContent.str);
                break;
        }
        return 0;
    }

    /**
     * Clears the SDK's upgrade file path before asking the device manager, whose reply comes back
     * through onCheckUpgradeResult.
     */
    public void checkDevUpgrade2(String devId, UpgradeCheckListener listener) {
        checkListener = listener;
        XMFunSDKManager.getInstance().clearUpgradeFilesPath();
        DeviceManager.getInstance().checkDevUpgrade(devId, this);
    }

    /**
     * Builds a Mcu check from the devId and SystemInfoEx entries of the map and sends it at once,
     * since the pop returns the map just pushed and leaves the stack as before. The reply comes
     * through OnFunSDKResult, and the new listener also receives any earlier check still waiting.
     */
    public void checkMcuUpgrade(Map<String, Object> jsonParams, UpgradeCheckListener listener) {
        checkListener = listener;
        Object extra = jsonParams.get("SystemInfoEx");
        Map<String, Object> map = new HashMap<>();
        map.put("DevID", jsonParams.get("devId"));
        map.put("Type", "Mcu");
        map.put("SystemInfoEx", extra);
        pendingStack.push(map);
        Map<String, Object> pop = pendingStack.pop();
        requestModuleCheck(pop);
    }

    public void startUpgradeByFile(Map<String, Object> jsonParams, UpgradeProgressListener listener) {
        progressListener = listener;
        FunSDK.DevExModulesStartUpgradeByFile(sdkHandle, new Gson().toJson(jsonParams), 0);
    }

    /**
     * Runs the start on the main thread after 100 ms. System goes through the device manager with
     * the type from the last check; any other model type starts a Mcu module upgrade, and a
     * negative immediate result is reported with flag 10.
     */
    public void startUpgrade(String devId, String modelType, UpgradeProgressListener listener) {
        progressListener = listener;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if ("System".equals(modelType)) {
                DeviceManager.getInstance().startDevUpgrade(devId, upgradeType, this);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("DevID", devId);
                map.put("Type", "Mcu");
                int result = FunSDK.DevExModulesStartUpgrade(sdkHandle, new Gson().toJson(map), 0);
                if (result < 0) {
                    progressListener.onUpgradeProgress(10, result, 0, "");
                }
            }
        }, 100);
    }

    @Override
    public void onCheckUpgradeResult(int updateType, String updateInfo, int getMcuVerSuccess) {
        this.upgradeType = updateType;
        dealCheckCallback(updateType, updateInfo, getMcuVerSuccess);
    }

    /**
     * Forwards device manager progress but replaces its info text with an empty string.
     */
    @Override
    public void onUpgradeProgress(int flag, int errId, int percent, String upgradeInfo) {
        progressListener.onUpgradeProgress(flag, errId, percent, "");
    }

}
