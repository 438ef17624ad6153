/*
 * Sends sensor-related configuration commands to devices and turns their replies into listener
 * callbacks. Each request method first resolves a DevConfigManager for the device and builds a
 * config name with getFullName. It then wraps a JSON body, a command id and an anonymous result
 * listener in a DevConfigInfo and passes it to setDevCmd, and the reply arrives later through that
 * listener. getSensorFL also caches focal-length and offset lists per device, which getOffsetX and
 * getOffsetY read back. A single shared instance holds one OnSensorChangeListener, so results go
 * to whichever listener was last passed to getInstance.
 */
package com.manager.device.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPScaleTimesSwitch;
import com.lib.sdk.bean.OPSensorSwitch;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.manager.device.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备传感器设置
 */
public class SensorManager implements ISensorManager {
    /**
     * Shared instance, created lazily by getInstance and not cleared by release.
     */
    private static SensorManager instance ;
    private DeviceManager deviceManager = DeviceManager.getInstance() ;
    /**
     * Consulted before DeviceManager in every request method; when a device has an entry here,
     * that manager is used instead of asking DeviceManager.
     */
    private HashMap<String, DevConfigManager> managerMap = new HashMap<>() ;

    /**
     * Focal-length lists keyed by the device id a getSensorFL reply carries; once a device has an
     * entry, getSensorFL answers from it without sending a command.
     */
    private HashMap<String, ArrayList<Float>> sensorFLMap = new HashMap<>();
    /**
     * OffsetX and OffsetY lists are written only when a getSensorFL reply contains that key, so a
     * reply without it leaves any earlier list in place.
     */
    private HashMap<String, ArrayList<Float>> offsetXMap = new HashMap<>();;
    private HashMap<String, ArrayList<Float>> offsetYMap = new HashMap<>();;
    @Override
    public ArrayList<Float> getOffsetX(String devId){
        // Null until a getSensorFL reply with OffsetX has been stored for devId; otherwise
        // HashMap.get hands back the cached list object itself, so changes made by the caller
        // alter the cache.
        ArrayList<Float> result = null;
        if (offsetXMap != null && offsetXMap.containsKey(devId)){
            result = offsetXMap.get(devId);
        }

        return result;
    }
    @Override
    public ArrayList<Float> getOffsetY(String devId){
        // Same rule as getOffsetX, for the OffsetY cache.
        ArrayList<Float> result = null;
        if (offsetYMap != null && offsetYMap.containsKey(devId)){
            result = offsetYMap.get(devId);
        }

        return result;
    }

    /**
     * When changeListener is null, results are dropped, but getSensorFL still fills its caches.
     */
    public interface OnSensorChangeListener {
        /** 设置传感器结果 */
        void onSetSensorResult(final String devId, final boolean result) ;
        /** 设置缩放结果 */
        void onSetScaleResult(final String devId, final float scale, final boolean result) ;
        /** 获取传感器信息结果 */
        void onGetSensorResult(final String devId, final int streamType, final SensorInfoBean sensorInfo) ;
        /** 初始化传感器参数 */
        void onInitSensor(final String devId, final ArrayList<Float> sensorList) ;
    }
    private OnSensorChangeListener changeListener ;
    /**
     * Only getInstance calls this, replacing any earlier listener.
     */
    private void setListener(OnSensorChangeListener listener) {
        this.changeListener = listener ;
    }

    private SensorManager() {}
    /**
     * Every call overwrites the listener, even with null, so callers share one instance and only
     * the most recent listener receives results.
     */
    public static synchronized SensorManager getInstance(OnSensorChangeListener listener) {
        if (instance == null) {
            instance = new SensorManager() ;
        }
        instance.setListener(listener);
        return instance ;
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Only the listener is dropped; the instance, the caches and managerMap stay, and replies
        // still in flight update the caches without notifying anyone.
        this.changeListener = null;
    }

    /**
     * Channel -1 keeps the bare name; any other value is appended in brackets, e.g.
     * ("OPSensorGet", 2) gives "OPSensorGet.[2]".
     */
    public String getFullName(String name, int channel) {
        String result = name;
        if (channel != -1) {
            result = name + ".[" + channel + "]";
        }

        return result;
    }

    @Override
    public void getSensorFL(String devId, int channelId){
        // A cached list short-circuits the request: the listener gets it at once, no command is
        // sent, and later values on the device are not read again.
        if (sensorFLMap != null && sensorFLMap.containsKey(devId)){
            if (changeListener != null) {
                changeListener.onInitSensor(devId, this.sensorFLMap.get(devId));
            }
            return;
        }
        DevConfigManager configManager = null ;
        //1. 通过设备ID从设备管理器中获取备配置
        if (!managerMap.containsKey(devId)) {
            configManager = deviceManager.getDevConfigManager(devId);
        } else {
            configManager = managerMap.get(devId);
        }

        // The same string names the request and is the key under which the reply's data array is
        // looked up.
        final String name = getFullName("OPSensorFLGet", channelId);
        //2. 配置操作事件
        DevConfigInfo configInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener<String>() {
            @Override
            public void onSuccess(String id, int msgId, String data) {
                // Expected reply shape is {name: [{"SensorFL": [...], "OffsetX": [...], "OffsetY":
                // [...]}]}; only the first array element is read, and nothing is stored or
                // reported unless SensorFL is present.
                if (!StringUtils.isStringNULL(data)) {
                    JSONObject object = JSON.parseObject(data);
                    if (object != null) {
                        if (object.containsKey(name)) {
                            JSONArray jsonArray = object.getJSONArray(name);
                            if (jsonArray != null) {
                                JSONObject objectTemp = jsonArray.getJSONObject(0);
                                if (objectTemp != null) {
                                    if (objectTemp.containsKey("SensorFL")) {
                                        ArrayList<Float> sensorFL = (ArrayList<Float>) JSON.parseArray(objectTemp.getString("SensorFL"), Float.class);
                                        sensorFLMap.put(id, sensorFL);
                                        if (objectTemp.containsKey("OffsetX")){
                                            ArrayList<Float> dataOffsetX = (ArrayList<Float>) JSON.parseArray(objectTemp.getString("OffsetX"), Float.class);
                                            offsetXMap.put(id, dataOffsetX);
                                        }
                                        if (objectTemp.containsKey("OffsetY")){
                                            ArrayList<Float> dataOffsetY = (ArrayList<Float>) JSON.parseArray(objectTemp.getString("OffsetY"), Float.class);
                                            offsetYMap.put(id, dataOffsetY);
                                        }
                                        // The offsets are stored before this call, so a listener
                                        // can already read them with getOffsetX and getOffsetY
                                        // inside onInitSensor.
                                        if (changeListener != null) {
                                            changeListener.onInitSensor(id, sensorFL);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String id, int msgId, String jsonName, int errorId) {
                // Failures are only printed; nothing is cached and onInitSensor is not called, so
                // the next call sends the request again.
                System.out.println("switchSensor:onFailed:" + errorId);
            }
        });
        configInfo.setJsonName(name);
        // 3. 配置发送命令
        JSONObject object = new JSONObject();
        // Unlike the other requests, this body is built by hand with Name and SessionID and no
        // data array, instead of through HandleConfigData.getSendData.
        object.put("Name", name);
        object.put("SessionID", "0x00000001") ;
        configInfo.setJsonData(object.toString());
        // getSensor uses the same command id; the three set methods use 3032.
        configInfo.setCmdId(3034);
        configManager.setDevCmd(configInfo);
    }

    @Override
    public void getSensor(String devId, int sensor, int channelId) {
        DevConfigManager configManager = null ;
        //1. 通过设备ID从设备管理器中获取备配置
        if (!managerMap.containsKey(devId)) {
            configManager = deviceManager.getDevConfigManager(devId);
        } else {
            configManager = managerMap.get(devId);
        }

        final String name = getFullName("OPSensorGet", channelId);
        //2. 配置操作事件
        DevConfigInfo configInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener<String>() {
            @Override
            public void onSuccess(String id, int msgId, String data) {
                if (!StringUtils.isStringNULL(data)) {
                    // HandleConfigData parses the reply into a list of SensorInfoBean; only the
                    // first entry is reported, and nothing is reported if parsing fails or the
                    // listener is null.
                    HandleConfigData result = new HandleConfigData<>() ;
                    if (result.getDataObj(data, SensorInfoBean.class)) {
                        ArrayList<SensorInfoBean> sensorList = (ArrayList<SensorInfoBean>) result.getObj() ;
                        if (sensorList != null) {
                            SensorInfoBean sensorInfo = sensorList.get(0);
                            if (sensorInfo != null && changeListener != null) {
                                // The stream asked for (sent as StreamType) is reported as streamType.
                                changeListener.onGetSensorResult(id, sensor, sensorInfo) ;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String id, int msgId, String jsonName, int errorId) {
                System.out.println("switchSensor:onFailed:" + errorId);
            }
        });
        configInfo.setJsonName(name);
        // 3. 配置发送命令
        JSONObject object = new JSONObject();
        // The request carries one element, {"StreamType": sensor}, wrapped with the config name
        // and the session id string every request here uses.
        object.put("StreamType", sensor);
        JSONArray array = new JSONArray() ;
        array.add(object) ;
        configInfo.setJsonData(HandleConfigData.getSendData(name, "0x00000001", array));
        configInfo.setCmdId(3034);
        configManager.setDevCmd(configInfo);
    }

    @Override
    public void setScale(String devId, float scale, int channelId) {
        DevConfigManager configManager = null ;
        //1. 通过设备ID从设备管理器中获取备配置
        if (!managerMap.containsKey(devId)) {
            configManager = deviceManager.getDevConfigManager(devId);
        } else {
            configManager = managerMap.get(devId);
        }

        final String name = getFullName("OPSensorSwitch", channelId);
        // Both outcomes are only printed; no OnSensorChangeListener method is called for this
        // request, unlike setScaleTimesSwitch.
        DevConfigInfo configInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String id, int msgId, Object data) {
                System.out.println("setScale:onSuccess");
            }

            @Override
            public void onFailed(String id, int msgId, String jsonName, int errorId) {
                System.out.println("setScale:onFailed:" + errorId);
            }
        });
        configInfo.setJsonName(name);
        JSONObject object = new JSONObject();
        // Sent under the OPSensorSwitch name, with a body holding only a Times field.
        object.put("Times", scale);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(object);
        configInfo.setJsonData(HandleConfigData.getSendData(name, "0x00000001", jsonArray));
        configInfo.setCmdId(3032);
        configManager.setDevCmd(configInfo);
    }

    @Override
    public void setScaleTimesSwitch(String devId, int sensor, float scaleOri, float scale, int channelId, int sync) {
        DevConfigManager configManager = null;
        //1. 通过设备ID从设备管理器中获取备配置
        if (!managerMap.containsKey(devId)) {
            configManager = deviceManager.getDevConfigManager(devId);
        } else {
            configManager = managerMap.get(devId);
        }

        final String name = getFullName("OPScaleTimesSwitch", channelId);
        DevConfigInfo configInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String id, int msgId, Object data) {
                System.out.println("setScaleTimesSwitch:onSuccess");
                if (changeListener != null){
                    // The scale reported in both outcomes is the requested value captured from the
                    // parameter, not a value read back from the device.
                    changeListener.onSetScaleResult(id, scale, true);
                }

            }

            @Override
            public void onFailed(String id, int msgId, String jsonName, int errorId) {
                System.out.println("setScaleTimesSwitch:onFailed:" + errorId);
                if (changeListener != null){
                    changeListener.onSetScaleResult(id, scale, false);
                }
            }
        });
        configInfo.setJsonName(name);
        // A single OPScaleTimesSwitch element carries the stream type, the original and new times,
        // and the sync flag; fastjson serializes it inside the payload.
        OPScaleTimesSwitch scaleTimesSwitch = new OPScaleTimesSwitch();
        scaleTimesSwitch.setStreamType(sensor);
        scaleTimesSwitch.setTimesOri(scaleOri);
        scaleTimesSwitch.setTimes(scale);
        scaleTimesSwitch.setStreamSync(sync);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(scaleTimesSwitch);
        configInfo.setJsonData(HandleConfigData.getSendData(name, "0x00000001", jsonArray));
        configInfo.setCmdId(3032);
        configManager.setDevCmd(configInfo);
    }

    @Override
    public void switchSensor(String devId, int sensor, int streamType, int channelId) {
        DevConfigManager configManager = null ;
        //1. 通过设备ID从设备管理器中获取备配置
        if (!managerMap.containsKey(devId)) {
            configManager = deviceManager.getDevConfigManager(devId);
        } else {
            configManager = managerMap.get(devId);
        }

        final String name = getFullName("OPSensorSwitch", channelId);
        //2. 配置操作事件
        DevConfigInfo configInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String id, int msgId, Object data) {
                System.out.println("switchSensor:onSuccess");
                if (changeListener != null) {
                    // The device id reported is the one the reply carries.
                    changeListener.onSetSensorResult(id, true) ;
                }
            }

            @Override
            public void onFailed(String id, int msgId, String jsonName, int errorId) {
                System.out.println("switchSensor:onFailed:" + errorId);
                if (changeListener != null) {
                    changeListener.onSetSensorResult(id, false) ;
                }
            }
        });
        configInfo.setJsonName(name);
        // 3. 配置发送命令
        OPSensorSwitch sensorSwitch = new OPSensorSwitch();
        // Uses the same config name and command id as setScale, but the body is an OPSensorSwitch
        // element with sensor and stream type.
        sensorSwitch.setSensor(sensor);
        sensorSwitch.setStreamType(streamType);
        JSONArray array = new JSONArray() ;
        array.add(sensorSwitch) ;
        configInfo.setJsonData(HandleConfigData.getSendData(name, "0x00000001", array));
        configInfo.setCmdId(3032);
        configManager.setDevCmd(configInfo);
    }
}
