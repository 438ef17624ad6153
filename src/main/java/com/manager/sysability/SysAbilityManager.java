/*
 * Keeps a cache of per-device capability beans keyed by device id and answers support queries from
 * it, asking the FunSDK capability service again when the cache lacks the device or the caller
 * forces it. Single requests go out through requestDevAbility with a sequence number mapped to the
 * caller's listener in pendingListeners. OnFunSDKResult parses the reply into the cached bean,
 * notifies that listener in the shape its generic type asks for, and updates a counter of devices
 * reporting "xmc.service.support". Batch updates send the account's device list in groups of at
 * most 20 and pass each reply's serial numbers to one batch listener. Cloud-storage helpers read
 * channel enable flags and expiry times from a bean's config map, and most public queries first
 * require an account login through DevDataCenter.
 */
package com.manager.sysability;

import android.content.Context;
import android.os.Message;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.manager.db.DevDataCenter;
import com.utils.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements IFunSDKResult so that FunSDK delivers replies for the id held in sdkId to
 * OnFunSDKResult; the constructor is private, so getInstance is the only way to get an object.
 */
public class SysAbilityManager implements IFunSDKResult {

    /**
     * Singleton, created lazily under the class lock in getInstance and set back to null by
     * release.
     */
    private static SysAbilityManager instance;
    // 获取App与设备的兼容性
    private Map<String, SysDevAbilityInfoBean> devAbilities = new HashMap<>();
    /**
     * Handle from FunSDK.GetId, passed with every SDK request so replies come back to this object;
     * release sets it to -1.
     */
    private int sdkId;
    // 用于判断是否有设备支持云
    private AtomicInteger cloudSupportCount = new AtomicInteger();
    /**
     * Receives hasDevSupportCloud() after every successful single reply, after removeAllData and
     * after removeData.
     */
    private OnSysAbilityResultListener.OnHasDevSupportCloudListener devSupportListener;
    /**
     * Set by updateAllDevAbility and replaced by each later call, so only the latest batch caller
     * gets batch replies.
     */
    private OnSysAbilityResultListener.OnAllDevAbilityResultListener allDevAbilityListener;
    /**
     * Sent as "appType" in batch requests when not empty, and copied onto each bean before a
     * single request is built.
     */
    private String packageName;
    /**
     * Maps a request sequence number to the listener waiting for it; an entry leaves the map when
     * its reply arrives or when the send fails.
     */
    private Map<Integer, OnSysAbilityResultListener> pendingListeners = new HashMap<>();
    /**
     * Starts at 0 and is pre-incremented, so the first single request with a listener uses seq 1.
     */
    private int lastSeq;
    /**
     * Holds only true values; a serial number counts as needing a flow refresh while its entry
     * exists.
     */
    private HashMap<String, Boolean> refreshFlowStates = new HashMap<>();

    /**
     * Null-safe forward of any result to the raw listener; ignoreIOT is true on the server-reply
     * and send-failure paths and false when answering from the cache or the login check.
     */
    private void notifyObjectResult(OnSysAbilityResultListener listener,
                                    Object t, boolean ignoreIOT) {
        if (null == listener)
            return;
        listener.onSupportResult(t, ignoreIOT);
    }

    /**
     * Same as notifyObjectResult but typed for maps; a null map is still delivered, which is how
     * failures are reported to map listeners.
     */
    private void notifyMapResult(OnSysAbilityResultListener listener,
                                 Map<String, Object> t, boolean ignoreIOT) {
        if (null == listener)
            return;
        listener.onSupportResult(t, ignoreIOT);
    }

    /**
     * Picks the result shape from the type argument of the first interface the listener's class
     * declares: Boolean gets bean.isConfigSupport(), SysDevAbilityInfoBean gets the bean itself,
     * and anything else, including a Map type argument, which is a ParameterizedType rather than a
     * class, gets the full config map. For example, an anonymous
     * OnSysAbilityResultListener<Boolean> receives a boolean, while a listener whose class keeps
     * no type argument receives the map.
     */
    private void notifyByResultType(OnSysAbilityResultListener listener, SysDevAbilityInfoBean bean) {
        if (null == listener)
            return;

        // Only index 0 is checked, so a class whose first interface is a different one falls
        // through to the map result.
        Type[] genericInterfaces = listener.getClass().getGenericInterfaces();
        if (genericInterfaces.length > 0) {
            try {
                if (genericInterfaces[0] instanceof ParameterizedType) {
                    // 转换为带泛型参数的接口
                    ParameterizedType parameterizedType = (ParameterizedType) genericInterfaces[0];
                    // 获取接口上的第一个泛型参数的实际类型
                    Type actualTypeArgument = parameterizedType.getActualTypeArguments()[0];
                    if (actualTypeArgument != null) {
                        if (actualTypeArgument == Boolean.class) {
                            notifyObjectResult(listener, bean.isConfigSupport(), true);
                            return;
                        } else if (actualTypeArgument == SysDevAbilityInfoBean.class) {
                            notifyObjectResult(listener, bean, true);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyMapResult(listener, bean.getConfigSupports(), true);
    }

    /**
     * Builds the batch request body {ver, caps:["xmc.service.support"], appType?, snList:[{tp,
     * sn}, ...]}; a null list gives "". For two beans, snList holds two objects in list order.
     */
    private String buildBatchJson(List<SysDevAbilityInfoBean> list) {
        if (null == list)
            return "";
        JSONObject sysDevAbility = new JSONObject();
        try {
            sysDevAbility.put("ver", 2);
            sysDevAbility.put("caps", new String[]{"xmc.service.support"});
            if (!StringUtils.isStringNULL(packageName)) {
                sysDevAbility.put("appType", packageName);
            }

            JSONArray snListJson = new JSONArray();
            for (SysDevAbilityInfoBean snAbility : list) {
                JSONObject cbCaps = new JSONObject();
                if (snAbility != null) {
                    cbCaps.put("tp", snAbility.getDevType());
                    cbCaps.put("sn", snAbility.getDevId());
                    // Besides building the request, this step writes into each bean's own config
                    // map. It sets a default of false for "xmc.service.support" and stores the devId, and
                    // this happens before any reply arrives. The cast assumes getConfigSupports()
                    // returns a HashMap; otherwise the catch below makes the whole batch an empty
                    // string.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) snAbility.getConfigSupports();
                    if (hashMap != null) {
                        hashMap.put("xmc.service.support", false); // 添加默认值
                        hashMap.put("devId", snAbility.getDevId());
                    }
                }
                // A null bean still adds an empty object, so snList always has as many entries as
                // the input list.
                snListJson.add(cbCaps);
            }
            sysDevAbility.put("snList", snListJson);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Prints the whole request to standard output on every batch.
        System.out.println("sysDevAbility:" + sysDevAbility.toString());
        return sysDevAbility.toString();
    }

    /**
     * Sends nothing and notifies no one unless listener, bean and context are all non-null, so
     * callers passing a null listener get no server request here.
     */
    private void requestDevAbility(Context context, OnSysAbilityResultListener<?> listener, SysDevAbilityInfoBean bean, String... cbCaps) {
        if (listener != null && bean != null && context != null) {
            // Each request gets its own sequence number, the key in pendingListeners. The reply in
            // OnFunSDKResult finds its listener again through msgContent.seq and lets it go.
            int seq = ++lastSeq;
            pendingListeners.put(seq, listener);
            // The package name is set on the bean before getSendJson builds the request from the
            // bean and cbCaps.
            bean.setPackageName(packageName);
            // 发送查询属性的请求
            int result = FunSDK.SysGetDevCapabilitySet(sdkId, bean.getSendJson(context, cbCaps), seq);
            // A negative result means the send failed; removing the entry keeps a listener from
            // waiting on a reply that never comes.
            if (result < 0) {
                pendingListeners.remove(seq);
                // When the request cannot be sent, this reports an empty result in the shape the
                // listener expects. A map listener gets an empty map, a Boolean listener gets
                // false, and any other listener gets a null map.
                Type[] genericInterfaces = listener.getClass().getGenericInterfaces();
                if (genericInterfaces.length > 0) {
                    try {
                        if (genericInterfaces[0] instanceof ParameterizedType) {
                            // 转换为带泛型参数的接口
                            ParameterizedType parameterizedType = (ParameterizedType) genericInterfaces[0];
                            // 获取接口上的第一个泛型参数的实际类型
                            Type actualTypeArgument = parameterizedType.getActualTypeArguments()[0];
                            if (actualTypeArgument instanceof ParameterizedType) {
                                // Map<String, Object> listeners: compare the raw type
                                actualTypeArgument = ((ParameterizedType) actualTypeArgument).getRawType();
                            }
                            if (actualTypeArgument != null) {
                                // Example: a listener typed OnSysAbilityResultListener<Map<String,
                                // Object>> has its argument reduced to Map.class above and gets an
                                // empty HashMap here.
                                if (actualTypeArgument == HashMap.class || actualTypeArgument == Map.class) {
                                    notifyMapResult(listener, new HashMap<>(), true);
                                    return;
                                } else if (actualTypeArgument == Boolean.class) {
                                    notifyObjectResult(listener, false, true);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Listeners typed for the bean, or whose type argument cannot be read, get a null
                // map.
                notifyMapResult(listener, null, true);
            }
        }
    }

    /**
     * Parses a batch reply of the form {"capsList":[{"sn":..., ...}, ...]}: for each entry with
     * "sn" it finds or creates the cached bean, parses the entry into it, records the serial
     * number and may raise the cloud counter. Empty input, unparseable JSON, a missing or null
     * "capsList" all give an empty list; entries without "sn" are skipped.
     */
    private List<String> parseCapsList(String availableJson) {
        if (StringUtils.isStringNULL(availableJson))
            return new ArrayList<>();

        // Recreated as an ArrayMap when null so the loop below can store beans.
        if (null == devAbilities) {
            devAbilities = new ArrayMap<>();
        }
        try {
            JSONObject capsListJson = JSON.parseObject(availableJson);
            if (null == capsListJson)
                return new ArrayList<>();
            List<String> datas = new ArrayList<>();
            if (capsListJson.containsKey("capsList")) {
                JSONArray array = capsListJson.getJSONArray("capsList");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        if (null != json && json.containsKey("sn")) {
                            String sn = json.getString("sn");
                            SysDevAbilityInfoBean fromLocal;
                            boolean needAdd = false;
                            // needAdd ends up true only when the bean did not report
                            // "xmc.service.support" before this entry was parsed, so a device
                            // already counted is not counted again. Example: a bean at false that
                            // parses to true adds one; a bean already true adds none.
                            if (devAbilities.containsKey(sn)) {
                                fromLocal = devAbilities.get(sn);
                                // 已计入支持云的设备不再重复计数
                                if (null != fromLocal && fromLocal.isConfigSupport("xmc.service.support")) {
                                    needAdd = false;
                                } else {
                                    needAdd = true;
                                }
                            } else {
                                fromLocal = new SysDevAbilityInfoBean(sn);
                                devAbilities.put(sn, fromLocal);
                                needAdd = true;
                            }
                            // The entry is re-serialized so the bean parses only its own part of
                            // the reply.
                            fromLocal.parseJson(json.toJSONString());
                            datas.add(sn);
                            if (needAdd && fromLocal.isConfigSupport("xmc.service.support")) {
                                cloudSupportCount.incrementAndGet();
                            }
                        }
                    }
                    return datas;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return new ArrayList<>();
    }

    /**
     * Creates the manager on the first call; every later call runs init, which calls FunSDK.GetId
     * again with the current sdkId.
     */
    public static SysAbilityManager getInstance() {
        synchronized (SysAbilityManager.class) {
            if (null == instance) {
                instance = new SysAbilityManager();
            } else {
                instance.init();
            }
            return instance;
        }
    }

    private SysAbilityManager() {
        // sdkId is still 0 here, so GetId is asked for a fresh id bound to this handler.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    /**
     * Dispatches on message.what and always returns 0; exceptions in the single-device branch are
     * caught and only printed.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            // 获取系统服务器支持的功能集合
            case EUIMSG.SYS_GET_DEV_CAPABILITY_SET: {
                try {
                    // The serial number comes from pData, so a reply for a device not yet cached
                    // creates a new entry.
                    String sn = G.ToString(msgContent.pData);
                    // Removed before the error check, so failed replies also free their entry; a
                    // seq with no entry gives a null listener, which every notify helper ignores.
                    OnSysAbilityResultListener listener = pendingListeners.remove(msgContent.seq);
                    // On failure the cached bean is untouched and the listener gets a null map.
                    if (message.arg1 < 0) {
                        notifyMapResult(listener, null, true);
                        break;
                    }
                    boolean needAdd = false;
                    if (null != devAbilities) {
                        SysDevAbilityInfoBean fromLocal;
                        synchronized (devAbilities) {
                            if (devAbilities.containsKey(sn)) {
                                fromLocal = devAbilities.get(sn);
                                // 已计入支持云的设备不再重复计数
                                if (null != fromLocal && fromLocal.isConfigSupport("xmc.service.support")) {
                                    needAdd = false;
                                } else {
                                    needAdd = true;
                                }
                            } else {
                                fromLocal = new SysDevAbilityInfoBean(sn);
                                devAbilities.put(sn, fromLocal);
                                needAdd = true;
                            }
                            fromLocal.parseJson(msgContent.str);
                            if (needAdd && fromLocal.isConfigSupport("xmc.service.support")) {
                                cloudSupportCount.incrementAndGet();
                            }
                            notifyByResultType(listener, fromLocal);
                            // Notified on every successful reply, even when the counter did not
                            // change.
                            if (devSupportListener != null) {
                                devSupportListener.onHasDevSupportCloud(hasDevSupportCloud());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // 批量获取设备能力集
            case EUIMSG.SYS_BATCH_GET_DEV_CAPABILITY_SET: {
                // A failed batch reply leaves the cache as it is and does not call the batch
                // listener.
                if (message.arg1 < 0) {
                    break;
                }
                // The listener gets only the serial numbers in this reply, so several batch
                // requests lead to several calls.
                List<String> devList = parseCapsList(msgContent.str);
                LogUtils.debugInfo("[APP_CAPS]->", "receive:" + devList.size());
                if (null != allDevAbilityListener) {
                    allDevAbilityListener.onUpdateAllDevAbilityResult(devList);
                }
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 标记设备需要刷新流量状态
     */
    public void addNeedRefreshFlowState(String sn) {
        if (null != refreshFlowStates) {
            refreshFlowStates.put(sn, true);
        }
    }

    /**
     * 0: 检测错误   1：正常可用   2：过期可用 3:到期
     * <p>
     * 检测设备云存状态
     */
    public int checkDevChnCloudState(String[] en, String[] enT) {
        int cloudState = 0;
        try {
            if (en == null || enT == null) {
                return 0;
            }
            if (en.length != enT.length) {
                return 0;
            }
            cloudState = 3;
            for (int i = 0; i < enT.length; i++) {
                long expirationtime = Long.parseLong(enT[i]);
                if (expirationtime > 0) {
                    if ("true".equals(en[i])) {
                        if (expirationtime > (System.currentTimeMillis() / 1000)) {
                            return 1;
                        }
                        cloudState = 2;
                    }
                }
            }
            return cloudState;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloudState;
    }

    /**
     * 0: 检测错误   1：正常可用   2：过期可用 3:到期
     * <p>
     * 检测设备云存状态
     */
    public int getDevCloudStorageState(Map<String, Object> configs) {
        boolean support = false;
        boolean en = false;
        boolean enormal = false;
        String[] enabels = null;
        String[] expirationtimes = null;
        if (configs.containsKey("xmc.css.vid.support")) {
            support = (boolean) configs.get("xmc.css.vid.support");
        }
        if (configs.containsKey("xmc.css.vid.enable")) {
            en = (boolean) configs.get("xmc.css.vid.enable");
        }
        if (configs.containsKey("xmc.css.vid.normal")) {
            enormal = (boolean) configs.get("xmc.css.vid.normal");
        }
        if (configs.containsKey("xmc.css.vid.enable.channels")) {
            Object o = configs.get("xmc.css.vid.enable.channels");
            if (o instanceof String) {
                String enablechns = (String) configs.get("xmc.css.vid.enable.channels");
                if (enablechns != null) {
                    enabels = enablechns.split("_");
                }
            }
        }
        if (configs.containsKey("xmc.css.vid.expirationtime.channels")) {
            Object o = configs.get("xmc.css.vid.expirationtime.channels");
            if (o instanceof String) {
                String enablechns = (String) configs.get("xmc.css.vid.expirationtime.channels");
                if (enablechns != null) {
                    expirationtimes = enablechns.split("_");
                }
            }
        }
        // Unequal channel counts fall through to the flag-based answer below rather than returning
        // 0.
        if (support && enabels != null && expirationtimes != null) {
            if (enabels.length == expirationtimes.length) {
                return checkDevChnCloudState(enabels, expirationtimes);
            }
        }
        if (support) {
            if (enormal) {
                return 1;
            } else if (en) {
                return 2;
            }
            return 3;
        }
        return 0;
    }

    /**
     * 获取可正常使用的通道
     */
    public List<Integer> getNormalUseChnList(Context context, String devId) {
        try {
            if (!DevDataCenter.getInstance().isLoginByAccount()) {
                return null;
            }
            if (null != devAbilities) {
                synchronized (devAbilities) {
                    if (devAbilities.containsKey(devId)) {
                        SysDevAbilityInfoBean fromLocal = devAbilities.get(devId);
                        if (fromLocal != null) {
                            Map<String, Object> map = fromLocal.getConfigSupports();
                            String[] en = null;
                            String[] enT = null;
                            if (map.containsKey("xmc.css.vid.enable.channels")) {
                                Object o = map.get("xmc.css.vid.enable.channels");
                                if (o instanceof String) {
                                    String enablechns = (String) map.get("xmc.css.vid.enable.channels");
                                    if (enablechns != null) {
                                        en = enablechns.split("_");
                                    }
                                }
                            }
                            if (map.containsKey("xmc.css.vid.expirationtime.channels")) {
                                Object o = map.get("xmc.css.vid.expirationtime.channels");
                                if (o instanceof String) {
                                    String enablechns = (String) map.get("xmc.css.vid.expirationtime.channels");
                                    if (enablechns != null) {
                                        enT = enablechns.split("_");
                                    }
                                }
                            }
                            if (en != null && enT != null) {
                                if (en.length == enT.length) {
                                    List<Integer> normalCloudChns = new ArrayList<>();
                                    try {
                                        for (int i = 0; i < enT.length; i++) {
                                            // A non-numeric expiry throws into the catch below, so
                                            // the method returns null instead of a partial list.
                                            long expirationtime = Long.parseLong(enT[i]);
                                            if (expirationtime > 0) {
                                                if ("true".equals(en[i])) {
                                                    if (expirationtime > (System.currentTimeMillis() / 1000)) {
                                                        normalCloudChns.add(i);
                                                    }
                                                }
                                            }
                                        }
                                        return normalCloudChns;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设备是否带有通道云存储信息
     */
    public boolean isDevChnCloud(Context context, String devId) {
        try {
            if (!DevDataCenter.getInstance().isLoginByAccount()) {
                return false;
            }
            if (null != devAbilities) {
                synchronized (devAbilities) {
                    if (devAbilities.containsKey(devId)) {
                        SysDevAbilityInfoBean fromLocal = devAbilities.get(devId);
                        if (fromLocal != null) {
                            Map<String, Object> map = fromLocal.getConfigSupports();
                            boolean support = false;
                            if (map.containsKey("xmc.css.vid.support")) {
                                support = (boolean) map.get("xmc.css.vid.support");
                            }
                            if (support && map.containsKey("xmc.css.vid.enable.channels") && map.containsKey("xmc.css.vid.expirationtime.channels")) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * 从本地缓存获取设备系统支持能力
     * @param devId 设备id
     */
    public SysDevAbilityInfoBean getSysDevAbilityFromLocal(String devId) {
        if (!DevDataCenter.getInstance().isLoginByAccount()) {
            return null;
        }
        if (null != devAbilities) {
            synchronized (devAbilities) {
                return devAbilities.get(devId);
            }
        }
        return null;
    }

    /*
     * 获取设备系统支持能力
     * @param context
     * @param devId 设备id
     * @param cbCaps 数组,需要获取的功能信息明细
     * @param forceUpdate 是否强制更新
     * @param listener 获取系统结果回调
     */
    public void getSysDevAbilityInfos(Context context, String devId, boolean forceUpdate,
                                      OnSysAbilityResultListener<SysDevAbilityInfoBean> listener, String... cbCaps) {
        try {
            if (!DevDataCenter.getInstance().isLoginByAccount()) {
                notifyMapResult(listener, null, false);
                return;
            }
            SysDevAbilityInfoBean fromLocal = null;
            if (null != devAbilities) {
                synchronized (devAbilities) {
                    if (devAbilities.containsKey(devId)) {
                        fromLocal = devAbilities.get(devId);
                        notifyObjectResult(listener, fromLocal, false);
                    }
                    // A key mapped to null is treated like a missing one and replaced with a fresh
                    // bean.
                    if (null == fromLocal) {
                        fromLocal = new SysDevAbilityInfoBean(devId);
                        devAbilities.put(devId, fromLocal);
                        forceUpdate = true;
                    }
                    if (forceUpdate) {
                        requestDevAbility(context, listener, fromLocal, cbCaps);
                    }
                }
            } else {
                notifyMapResult(listener, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyMapResult(listener, null, false);
        }
    }

    /**
     * 查询设备配置属性的支持的属性结合
     *
     * @param context
     * @param devId       设备id
     * @param configNames 配置属性名称
     * @return 是否支持
     */
    public boolean isSupport(Context context, String devId, String configNames, boolean forceUpdate, OnSysAbilityResultListener<Boolean> listener) {
        try {
            if (!DevDataCenter.getInstance().isLoginByAccount()) {
                notifyObjectResult(listener, false, false);
                return false;
            }
            boolean support = false;
            SysDevAbilityInfoBean fromLocal = null;
            if (null != devAbilities) {
                synchronized (devAbilities) {
                    if (devAbilities.containsKey(devId)) {
                        fromLocal = devAbilities.get(devId);
                        if (null != fromLocal) {
                            support = fromLocal.isConfigSupport(configNames, false);
                            notifyObjectResult(listener, support, false);
                        }
                    } else {
                        forceUpdate = true;
                    }
                    if (forceUpdate) {
                        if (null == fromLocal) {
                            fromLocal = new SysDevAbilityInfoBean(devId);
                            devAbilities.put(devId, fromLocal);
                        }
                        requestDevAbility(context, listener, fromLocal, configNames);
                    }
                }
            } else {
                notifyObjectResult(listener, false, false);
            }
            return support;
        } catch (Exception e) {
            e.printStackTrace();
            notifyObjectResult(listener, false, false);
        }
        return false;
    }

    /**
     * 查询设备配置属性的支持的属性结合
     *
     * @param context
     * @param devId       设备id
     * @param configNames 配置属性名称
     */
    public void isSupports(Context context, String devId, boolean forceUpdate, OnSysAbilityResultListener<Map<String, Object>> listener, String... configNames) {
        try {
            if (!DevDataCenter.getInstance().isLoginByAccount()) {
                notifyMapResult(listener, new HashMap<>(), false);
                return;
            }
            SysDevAbilityInfoBean fromLocal = null;
            if (null != devAbilities) {
                synchronized (devAbilities) {
                    if (devAbilities.containsKey(devId)) {
                        fromLocal = devAbilities.get(devId);
                        if (null != fromLocal) {
                            notifyMapResult(listener, fromLocal.getConfigSupports(), false);
                        }
                    } else {
                        forceUpdate = true;
                    }
                    if (forceUpdate) {
                        if (null == fromLocal) {
                            fromLocal = new SysDevAbilityInfoBean(devId);
                            devAbilities.put(devId, fromLocal);
                        }
                        requestDevAbility(context, listener, fromLocal, configNames);
                    }
                }
            } else {
                notifyMapResult(listener, new HashMap<>(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyMapResult(listener, new HashMap<>(), false);
        }
    }

    /**
     * 从服务器刷新设备支持的属性合集
     *
     * @param context
     * @param devId   设备id
     */
    public void isSupportsRefreshFromService(Context context, String devId, OnSysAbilityResultListener<Map<String, Object>> listener, String... configNames) {
        try {
            if (!DevDataCenter.getInstance().isLoginByAccount()) {
                notifyMapResult(listener, new HashMap<>(), false);
                return;
            }
            if (null != devAbilities) {
                synchronized (devAbilities) {
                    SysDevAbilityInfoBean fromLocal = null;
                    if (devAbilities.containsKey(devId)) {
                        fromLocal = devAbilities.get(devId);
                    }
                    if (null == fromLocal) {
                        fromLocal = new SysDevAbilityInfoBean(devId);
                        devAbilities.put(devId, fromLocal);
                    }
                    requestDevAbility(context, listener, fromLocal, configNames);
                }
            } else {
                notifyMapResult(listener, new HashMap<>(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyMapResult(listener, new HashMap<>(), false);
        }
    }

    /**
     * Absent serial numbers read as false.
     */
    public boolean isNeedRefreshFlowState(String sn) {
        if (null != refreshFlowStates && refreshFlowStates.containsKey(sn))
            return refreshFlowStates.get(sn);
        else
            return false;
    }

    public void removeNeedRefreshFlowState(String sn) {
        if (null != refreshFlowStates && refreshFlowStates.containsKey(sn))
            refreshFlowStates.remove(sn);
    }

    // 是否可以查看设备监视
    public boolean isCanMonitor(String devId) {
        if (devAbilities != null) {
            SysDevAbilityInfoBean abilityInfoBean = devAbilities.get(devId);
            if (abilityInfoBean != null) {
                int localFlowState = abilityInfoBean.getLocalFlowState(); // 设备本地流量状态
                if (localFlowState != 1 && localFlowState != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Passes the current sdkId back to FunSDK.GetId with this handler and stores whatever id is
     * returned.
     */
    public void init() {
        sdkId = FunSDK.GetId(sdkId, this);
    }

    /**
     * 整体释放
     */
    public void release() {
        // Runs first so devSupportListener is told false, with the counter at 0, before it is
        // dropped below.
        removeAllData();
        if (null != pendingListeners) {
            pendingListeners.clear();
            pendingListeners = null;
        }
        if (null != devSupportListener) {
            devSupportListener = null;
        }
        // The next getInstance builds a new manager with empty maps and a new FunSDK id.
        instance = null;
        FunSDK.UnRegUser(sdkId);
        sdkId = -1;
    }

    // 清除缓存数据
    public void removeAllData() {
        if (null != devAbilities) {
            synchronized (devAbilities) {
                devAbilities.clear();
            }
        }
        if (null != cloudSupportCount) {
            cloudSupportCount.set(0);
        }
        if (devSupportListener != null) {
            devSupportListener.onHasDevSupportCloud(hasDevSupportCloud());
        }
    }

    // 清除缓存数据
    public void removeData(String deviceId) {
        if (null != devAbilities) {
            synchronized (devAbilities) {
                if (devAbilities.containsKey(deviceId)) {
                    SysDevAbilityInfoBean bean = devAbilities.get(deviceId);
                    if (null != bean && bean.isConfigSupport("xmc.service.support")) {
                        cloudSupportCount.decrementAndGet();
                    }
                    devAbilities.remove(deviceId);
                }
            }
        }
        if (devSupportListener != null) {
            devSupportListener.onHasDevSupportCloud(hasDevSupportCloud());
        }
    }

    // true: 有设备支持云, false 没设备支持云
    public boolean hasDevSupportCloud() {
        if (null != cloudSupportCount) {
            synchronized (cloudSupportCount) {
                return cloudSupportCount.get() > 0;

            }
        }

        return false;
    }

    public void setOnHasDevSupportCloudListener(OnSysAbilityResultListener.OnHasDevSupportCloudListener listener) {
        devSupportListener = listener;
    }

    // 设置应用名称
    public void setPackageName(String pkgName) {
        packageName = pkgName;
    }

    // 更新全部设备能力集,每次最多发送20个设备
    public void updateAllDevAbility(Context context, OnSysAbilityResultListener.OnAllDevAbilityResultListener listener) {
        if (!DevDataCenter.getInstance().isLoginByAccount()) {
            return;
        }
        allDevAbilityListener = listener;
        List<String> devIds = DevDataCenter.getInstance().getDevList();
        if (null != devIds && null != devAbilities) {
            List<SysDevAbilityInfoBean> sns = new ArrayList<>();
            for (String devId : devIds) {
                SysDevAbilityInfoBean sysDevAbilityInfoBean;
                synchronized (devAbilities) {
                    if(!devAbilities.containsKey(devId)) {
                        sysDevAbilityInfoBean = new SysDevAbilityInfoBean(devId);
                        devAbilities.put(devId, sysDevAbilityInfoBean);
                    } else {
                        sysDevAbilityInfoBean = devAbilities.get(devId);
                    }
                    sns.add(sysDevAbilityInfoBean);
                }
                // A full batch is sent and the list cleared; whatever is left after the loop is
                // sent as one final, smaller batch.
                if (sns.size() == 20) {
                    String json = buildBatchJson(sns);
                    LogUtils.debugInfo("[APP_CAPS]->","send:20");
                    FunSDK.SysBatchGetDevCapabilitySet(sdkId, json, 0);
                    sns.clear();
                }
            }
            if (!sns.isEmpty()) {
                String json = buildBatchJson(sns);
                LogUtils.debugInfo("[APP_CAPS]->","send:" + sns.size());
                FunSDK.SysBatchGetDevCapabilitySet(sdkId, json, 0);
            }
        }
    }

    // 更新指定设备能力集
    public void updateDevAbility(Context context, String devId) {
        if (!DevDataCenter.getInstance().isLoginByAccount()) {
            return;
        }
        if (null != devAbilities) {
            synchronized (devAbilities) {
                SysDevAbilityInfoBean fromLocal = null;
                if (devAbilities.containsKey(devId)) {
                    fromLocal = devAbilities.get(devId);
                }
                if (null == fromLocal) {
                    fromLocal = new SysDevAbilityInfoBean(devId);
                    devAbilities.put(devId, fromLocal);
                }
                fromLocal.setPackageName(packageName);
                FunSDK.SysGetDevCapabilitySet(sdkId, fromLocal.getSendJson(context, "xmc.service.support"), -1);
            }
        }
    }

}
