/*
 * Keeps one MQTT connection for device-state push messages and passes its events on to registered
 * listeners. The constructor configures the shared XMMqttManager with the static server key, host
 * and port and registers this object, so onMqttInfo receives every connection event. Connect and
 * reconnect events are forwarded to listeners, failures trigger a limited number of reconnects,
 * and received text goes to webSocketDataParse. Parsing walks each prop of a message, reports
 * fault events, updates the cached XMDevInfo for sleep and master-control states, and notifies
 * listeners by state type. release tears down the connection, the listeners and the shared
 * instance.
 */
package com.manager.device.config.mqtt;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellebex.DeviceConstant.DevStateConstant;
import com.sellebex.DeviceConstant.DevStateEnum;
import com.lib.sdk.bean.StringUtils;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.mqtt.MqttInfo;
import com.manager.mqtt.XMMqttManager;
import com.manager.websocket.WebSocketInfo;
import com.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * desc   : 设备状态通知 Mqtt 管理
 */
public class DevStateNotifyMqttManager implements XMMqttManager.XMMqttListener {

    /**
     * Number of reconnect attempts onMqttInfo makes after failures before it only logs.
     */
    public static final int  RETRY_TIMES = 3;
    /**
     * These static values are read only in the constructor, so a change takes effect only for an
     * instance built afterwards, e.g. after release.
     */
    public static String     MQTT_KEY = "MQTT_SERVER";
    public static int        MQTT_SUBSCRIBE_PORT = 1883 ;
    public static String     MQTT_SUBSCRIBE_URL = "mqtt-server.example" ;
    private static DevStateNotifyMqttManager     instance;
    /**
     * Static, but created in the constructor and cleared by release; once null, every method that
     * uses it returns without doing anything.
     */
    private static XMMqttManager mqttManager;

    /**
     * Decremented on each failure and not restored anywhere in this class, so the limit spans the
     * whole life of the instance.
     */
    private int retryCount = RETRY_TIMES;
    private WebSocketInfo webSocketInfo;
    /**
     * Flags set by the add and remove identify methods; removing stores false under the key
     * instead of deleting it.
     */
    private HashMap<String, Boolean> delIdentifyMap = new HashMap<>();
    private HashMap<String, Boolean> delGroupIdentifyMap = new HashMap<>();
    /**
     * Ids already sent to subscribeDevIdsByMqtt, without nulls or duplicates, resent by
     * subscribeAllDevIdsByMqtt.
     */
    private List<String> subscribedDevIds = new ArrayList<>();

    private DevStateNotifyMqttManager(Application application) {
        // The Application is used only on first creation; later getInstance calls ignore their
        // argument.
        mqttManager = XMMqttManager.getInstance(application.getApplicationContext());
        mqttManager.setPrintLog(true);
        mqttManager.initMqttServerParam(MQTT_KEY, MQTT_SUBSCRIBE_URL, MQTT_SUBSCRIBE_PORT);
        mqttManager.addXMMqttListener(this);
    }

    public static synchronized DevStateNotifyMqttManager getInstance(Application application) {
        if (instance == null) {
            instance = new DevStateNotifyMqttManager(application);
        }
        return instance;
    }

    @Override
    public void onMqttInfo(MqttInfo mqttInfo) {
        LogUtils.debugInfo("[APP_MQTT]->", "currentThread " + Thread.currentThread().getName());
        // Events that arrive after release are ignored, because release clears instance.
        if (instance == null){
            return;
        }
        // Only connect, reconnect and the four state callbacks are dispatched from this class;
        // onReconnecting and onDisconnected are never called here.
        if (mqttInfo.getState() == MqttInfo.CONNECTED) {
            LogUtils.debugInfo("[APP_MQTT]->", "MQTT 已经连接");
            //分离抛给接口层
            if (notifyListeners != null) {
                Iterator<Integer> iterator = notifyListeners.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = iterator.next();
                    OnDevStateNotifyListener listener = notifyListeners.get(key);
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            }
        } else if (mqttInfo.getState() == MqttInfo.FAILURE) {
            // Post-decrement: with RETRY_TIMES 3, the first three failures each reconnect (counter
            // 3→2→1→0), and the fourth only logs, leaving the counter at -1.
            if (retryCount-- > 0) {
                connectMqtt();
            } else {
                LogUtils.debugInfo("[APP_MQTT]->", "MQTT初始化失败,重试次数已达上限");
            }
        } else if (mqttInfo.getState() == MqttInfo.RECEIVE_DATA) {
            LogUtils.debugInfo("[APP_MQTT]->", mqttInfo.getStrMsg());
            webSocketDataParse(mqttInfo.getStrMsg());
        } else if (mqttInfo.getState() == MqttInfo.RECONNECTED) {
            if (notifyListeners != null) {
                Iterator<Integer> iterator = notifyListeners.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = iterator.next();
                    OnDevStateNotifyListener listener = notifyListeners.get(key);
                    if (listener != null) {
                        listener.onReconnected();
                    }
                }
            }
        }
    }

    public void release() {
        // The connection is closed while mqttManager is still set; the manager is then released
        // and nulled, and finally listeners and instance are cleared so the next getInstance
        // builds a fresh object.
        closeCurrentConnect();
        if (mqttManager != null) {
            mqttManager.release();
            mqttManager = null;
        }
        if (notifyListeners != null) {
            notifyListeners.clear();
            // With the map nulled, add and remove on this old object do nothing, and no further
            // callbacks reach listeners.
            notifyListeners = null;
        }
        instance = null;
    }

    public void connectMqtt() {
        if (mqttManager != null) {
            mqttManager.connectMqtt();
        }
    }

    public void subscribeDevIdsByMqtt(List<String> devIds) {
        if (mqttManager == null || devIds == null || devIds.isEmpty()) {
            return;
        }
            LogUtils.debugInfo("[APP_MQTT]->", "mqtt订阅设备，设备数量：" + devIds.size());
        // Each id is subscribed on two topics, "devicemsg" and "status"; unSubscribeDevIdsByMqtt
        // removes the same pair.
        mqttManager.subscribe("devicemsg", devIds);
        mqttManager.subscribe("status", devIds);
        // Ids are recorded after both subscribe calls, skipping null entries and ids already in
        // the list.
        for (String devId : devIds){
            if (devId != null){
                if (!subscribedDevIds.contains(devId)){
                    subscribedDevIds.add(devId);
                }
            }
        }
    }

    public void unSubscribeDevIdsByMqtt(List<String> devIds) {
        if (mqttManager == null || devIds == null || devIds.isEmpty()) {
            return;
        }
            LogUtils.debugInfo("[APP_MQTT]->", "mqtt取消订阅设备，设备数量：" + devIds.size());
        mqttManager.unSubscribe("devicemsg", devIds);
        mqttManager.unSubscribe("status", devIds);
    }

    public void subscribeAllDevIdsByMqtt() {
        // Nothing happens until subscribeDevIdsByMqtt has stored at least one id.
        if (mqttManager == null || subscribedDevIds == null || subscribedDevIds.isEmpty()) {
            return;
        }
            LogUtils.debugInfo("[APP_MQTT]->", "mqtt订阅全部设备，设备数量：" + subscribedDevIds.size());
        mqttManager.subscribe("devicemsg", subscribedDevIds);
        mqttManager.subscribe("status", subscribedDevIds);
    }

    public void closeCurrentConnect() {
        if (mqttManager != null) {
            mqttManager.closeMqtt();
        }
    }
    public interface OnDevStateNotifyListener {
        /**
         * websocket或者mqtt正在连接中
         */
        void onReconnecting();

        /**
         * websocket或者mqtt重新连接成功
         */
        void onReconnected();

        /**
         * websocket或者mqtt连接成功
         */
        void onConnected();

        /**
         * websocket或者mqtt取消连接
         */
        void onDisconnected();

        /**
         * 设备故障状态
         *
         * @param deviceId     设备ID
         * @param devFunStatus 故障状态
         * @param object       状态信息
         * @param params       推送参数对象
         */
        void onDevErrorState(String deviceId, String devFunStatus, Object object, JSONObject params);

        /**
         * 设备状态
         *
         * @param deviceId      设备ID
         * @param devFunStatus  设备状态
         * @param status        状态信息
         * @param params        推送参数对象
         */
        void onDevFunState(String deviceId, String devFunStatus, Object status, JSONObject params);

        /**
         * 主控状态
         *
         * @param deviceId 设备ID
         * @param status   状态信息
         * @param params   推送参数对象
         */
        void onDevMasterCtrlState(String deviceId, Object status, JSONObject params);

        /**
         * 休眠状态
         *
         * @param deviceId   设备ID
         * @param sleepState 休眠状态
         * @param params     推送参数对象
         */
        void onDevSleepState(String deviceId, Object sleepState, JSONObject params);
    }

    /**
     * Keyed by listener.hashCode(), so adding the same listener twice keeps one entry, and a
     * different listener whose hash equals an existing key is not added.
     */
    private HashMap<Integer, OnDevStateNotifyListener> notifyListeners = new HashMap<Integer, OnDevStateNotifyListener>();

    public void addNotifyListener(OnDevStateNotifyListener listener) {
        if (listener != null && notifyListeners != null && !notifyListeners.containsKey(listener.hashCode())) {
            notifyListeners.put(listener.hashCode(), listener);
        }
    }

    public void removeNotifyListener(OnDevStateNotifyListener listener) {
        if (notifyListeners != null && listener != null && notifyListeners.containsKey(listener.hashCode())) {
            // Removal is also by hash code, so it drops whichever listener is stored under that
            // key.
            notifyListeners.remove(listener.hashCode());
        }
    }

    /**
     * Expected message: {"sn": deviceId, "props": [{"propCode": ..., "propValue": ..., "events":
     * [...]}]}. A missing or non-string sn leaves devId null, and that null is still passed to
     * DevDataCenter and to listeners.
     */
    public void webSocketDataParse(String messageJsonStr) {
        if (messageJsonStr == null) {
            return;
        }
        JSONObject jsonObject = (JSONObject) JSON.parse(messageJsonStr);
        if (jsonObject != null) {
            if (!jsonObject.isEmpty()) {
                String devId = null;
                JSONArray props = null;
                if (jsonObject.containsKey("sn")) {
                    Object snObj = jsonObject.get("sn");
                    if (snObj instanceof String) {
                        devId = (String) snObj;
                    }
                }
                if (jsonObject.containsKey("props")) {
                    Object propsObject = jsonObject.get("props");
                    if (propsObject instanceof JSONArray) {
                        props = (JSONArray) propsObject;
                        if (!props.isEmpty()) {
                            for (int index = 0; index < props.size(); index++) {
                                // Each prop is handled on its own; a prop with an events array is
                                // reported as a fault, and the same prop can then also be reported
                                // as a state if its code matches.
                                JSONObject propObject = (JSONObject) props.get(index);
                                String propCode = null;
                                Object propValue = null;
                                if (propObject.containsKey("propCode")) {
                                    Object propCodeObject = propObject.get("propCode");
                                    if (propCodeObject instanceof String) {
                                        propCode = (String) propCodeObject;
                                    }
                                }
                                if (propObject.containsKey("propValue")) {
                                    propValue = propObject.get("propValue");
                                }
                                if (propObject.containsKey("events")) {
                                    //返回故障信息
                                    Object errorObject = propObject.get("events");
                                    if (errorObject instanceof JSONArray) {
                                        JSONArray errorJSONArray = (JSONArray) errorObject;
                                        if (propCode != null) {
                                            notifyDevErrorState(devId, propCode, errorJSONArray, jsonObject);
                                        }
                                    }
                                }
                                if (propCode != null) {
                                    // The first DevFunStatus constant whose event id matches
                                    // propCode (compared with StringUtils.contrast) picks the
                                    // branch by its type, and the break after the switch stops the
                                    // search there.
                                    DevStateConstant.DevFunStatus[] devFunStatuses = DevStateConstant.DevFunStatus.values();
                                    for (DevStateConstant.DevFunStatus devFunStatus : devFunStatuses) {
                                        if (StringUtils.contrast(devFunStatus.getEventId(), propCode)) {
                                            switch (devFunStatus.getType()) {
                                                // In all three branches a null propValue skips both
                                                // the local update and the notification.
                                                case DevStateConstant.DEV_SLEEP_STATE_TYPE: {
                                                    //设备状态
                                                    if (propValue != null) {
                                                        //更新本地设备状态
                                                        XMDevInfo xmDevInfo = DevDataCenter.getInstance().getDevInfo(devId);
                                                        // A device that DevDataCenter does not know is left
                                                        // alone, but listeners are still notified.
                                                        if (xmDevInfo != null) {
                                                            if (propValue instanceof String) {
                                                                String propValueStr = (String) propValue;
                                                                // String values are matched case-insensitively:
                                                                // prepare-sleep stores 6, light sleep 2, deep sleep
                                                                // 5 (also setting the master-control state to 5),
                                                                // and wake-up 3. Any other value changes nothing.
                                                                // Example: a matching prop whose value is
                                                                // DEEP_SLEEP's state string in any letter case
                                                                // leaves devState 5 and devMasterCtrlState 5, then
                                                                // onDevSleepState receives the raw value.
                                                                if (DevStateEnum.PREPARE_SLEEP.getDevState().equalsIgnoreCase(propValueStr)) {
                                                                    xmDevInfo.setDevState(6);
                                                                } else if (DevStateEnum.LIGHT_SLEEP.getDevState().equalsIgnoreCase(propValueStr)) {
                                                                    xmDevInfo.setDevState(2);
                                                                } else if (DevStateEnum.DEEP_SLEEP.getDevState().equalsIgnoreCase(propValueStr)) {
                                                                    xmDevInfo.setDevState(5);
                                                                    xmDevInfo.setDevMasterCtrlState(5);
                                                                } else if (DevStateEnum.WAKE_UP.getDevState().equalsIgnoreCase(propValueStr)) {
                                                                    xmDevInfo.setDevState(3);
                                                                }
                                                            }
                                                            LogUtils.debugInfo("[APP_IDR]->", "设备状态:"+xmDevInfo.getDevState());
                                                        }
                                                        //休眠信息分离抛给接口层
                                                        notifyDevSleepState(devId, propValue, jsonObject);
                                                    }
                                                }
                                                break;
                                                case DevStateConstant.DEV_FUN_STATE_TYPE: {
                                                    //功能状态,分离抛给接口层
                                                    if (propValue != null) {
                                                        // Function states change nothing locally; propCode
                                                        // and the raw value are passed on unchanged.
                                                        notifyDevFunState(devId, propCode, propValue, jsonObject);
                                                    }
                                                }
                                                break;
                                                case DevStateConstant.DEV_MASTER_CTRL_STATE_TYPE: {
                                                    //主控状态
                                                    if (propValue != null) {
                                                        XMDevInfo xmDevInfo = DevDataCenter.getInstance().getDevInfo(devId);
                                                        if (xmDevInfo != null) {
                                                            if (propValue instanceof String) {
                                                                String propValueStr = (String) propValue;
                                                                // Master-control sleep stores 2 and wake stores 4;
                                                                // other strings or non-string values leave the state
                                                                // unchanged but are still forwarded.
                                                                if (DevStateEnum.MASTER_CTRL_SLEEP.getDevState().equalsIgnoreCase(propValueStr)) {
                                                                    xmDevInfo.setDevMasterCtrlState(2);
                                                                } else if (DevStateEnum.MASTER_CTRL_WAKE.getDevState().equalsIgnoreCase(propValueStr)) {
                                                                    xmDevInfo.setDevMasterCtrlState(4);
                                                                }
                                                            }
                                                            LogUtils.debugInfo("[APP_IDR]->", "主控状态:"+xmDevInfo.getDevMasterCtrlState());
                                                        }
                                                        //主控信息分离抛给接口层
                                                        notifyDevMasterCtrlState(devId, propValue, jsonObject);
                                                    }
                                                }
                                                break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every notify helper passes the whole parsed message as params, so listeners can read fields
     * beyond those extracted here; after release the null map makes them no-ops.
     */
    private void notifyDevErrorState(String devId, String propCode, Object errorObject, JSONObject params) {
        if (notifyListeners != null) {
            Iterator<Integer> iterator = notifyListeners.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                OnDevStateNotifyListener listener = notifyListeners.get(key);
                if (listener != null) {
                    listener.onDevErrorState(devId, propCode, errorObject, params);
                }
            }
        }
    }

    private void notifyDevFunState(String devId, String propCode, Object funStatusObj, JSONObject params) {
        if (notifyListeners != null) {
            Iterator<Integer> iterator = notifyListeners.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                OnDevStateNotifyListener listener = notifyListeners.get(key);
                if (listener != null) {
                    listener.onDevFunState(devId, propCode, funStatusObj, params);
                }
            }
        }
    }

    private void notifyDevMasterCtrlState(String devId, Object masterCtrlStateObject, JSONObject params) {
        if (notifyListeners != null) {
            Iterator<Integer> iterator = notifyListeners.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                OnDevStateNotifyListener listener = notifyListeners.get(key);
                if (listener != null) {
                    listener.onDevMasterCtrlState(devId, masterCtrlStateObject, params);
                }
            }
        }
    }

    private void notifyDevSleepState(String devId, Object devStateObject, JSONObject params) {
        if (notifyListeners != null) {
            Iterator<Integer> iterator = notifyListeners.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                OnDevStateNotifyListener listener = notifyListeners.get(key);
                if (listener != null) {
                    listener.onDevSleepState(devId, devStateObject, params);
                }
            }
        }
    }

    public void addDelIdentify(String func) {
        if (delIdentifyMap != null) {
            delIdentifyMap.put(func, true);
        }
    }

    public void removeDelIdentify(String func) {
        if (delIdentifyMap != null) {
            delIdentifyMap.put(func, false);
        }
    }

    public void addDelGroupIdenify(String func) {
        if (delGroupIdentifyMap != null) {
            delGroupIdentifyMap.put(func, true);
        }
    }

    public void removeDelGroupIdenify(String func) {
        if (delGroupIdentifyMap != null) {
            delGroupIdentifyMap.put(func, false);
        }
    }

    /**
     * False while no WebSocketInfo is held; otherwise it returns the connection flag that object
     * reports.
     */
    public boolean webSocketIsConnect() {
        if (webSocketInfo == null) {
            return false;
        } else {
            return webSocketInfo.isConnect();
        }
    }
}
