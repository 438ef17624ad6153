/*
 * Provides a no-op static counterpart for every OnDevStateNotifyListener method, each taking the
 * listener first and then that method's own parameters.
 */
package com.manager.device.config.mqtt;

import com.alibaba.fastjson.JSONObject;

/**
 * Final and holding only static methods, so it is used through the class name and cannot be
 * subclassed.
 */
final public class OnDevStateNotifyListenerDefaults {
    /**
     * Every body is empty, so calling any of these changes neither the listener nor
     * DevStateNotifyMqttManager; an implementation that delegates here simply ignores the event.
     */
    public static void $default$onConnected(DevStateNotifyMqttManager.OnDevStateNotifyListener listener) {
    }

    public static void $default$onDevErrorState(DevStateNotifyMqttManager.OnDevStateNotifyListener listener, String devId, String propCode, Object value, JSONObject params) {
    }

    public static void $default$onDevFunState(DevStateNotifyMqttManager.OnDevStateNotifyListener listener, String devId, String propCode, Object value, JSONObject params) {
    }

    public static void $default$onDevMasterCtrlState(DevStateNotifyMqttManager.OnDevStateNotifyListener listener, String devId, Object value, JSONObject params) {
    }

    public static void $default$onDevSleepState(DevStateNotifyMqttManager.OnDevStateNotifyListener listener, String devId, Object value, JSONObject params) {
    }

    public static void $default$onDisconnected(DevStateNotifyMqttManager.OnDevStateNotifyListener listener) {
    }

    public static void $default$onReconnected(DevStateNotifyMqttManager.OnDevStateNotifyListener listener) {
    }

    public static void $default$onReconnecting(DevStateNotifyMqttManager.OnDevStateNotifyListener listener) {
    }
}
