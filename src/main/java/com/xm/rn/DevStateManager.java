/*
 * Keeps one MQTT connection for device state notifications, together with the set of device IDs to
 * watch. Creating the singleton registers it as the notify listener and starts connecting.
 * addDevIds collects IDs but subscribes at once only while connected; onConnected and
 * onReconnected resubscribe the whole set, so IDs added while disconnected are picked up later.
 * Sleep states are forwarded as strings to the single DevStateListener given to setListener.
 * release ends the connection and drops the instance.
 */
package com.xm.rn;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableArray;
import com.manager.device.config.mqtt.DevStateNotifyMqttManager;
import com.manager.device.config.mqtt.OnDevStateNotifyListenerDefaults;
import com.aldarel.bmguardr.MainApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DevStateManager implements DevStateNotifyMqttManager.OnDevStateNotifyListener {
    private DevStateNotifyMqttManager mqttManager;
    /**
     * A set, so an ID added twice is stored once; each subscribe call sends the whole set, not
     * only the new IDs.
     */
    private Set<String> devIds;
    private DevStateListener listener;
    /**
     * Set by onConnected and onReconnected and cleared by onDisconnected and onReconnecting;
     * addDevIds checks it before subscribing.
     */
    private boolean connected = false;
    private static DevStateManager instance;

    /**
     * Creates the instance on first use, checking again under the class lock so that two threads
     * passing the first null check build only one manager and one connection.
     */
    public static DevStateManager getInstance() {
        if (instance == null) {
            synchronized (DevStateManager.class) {
                if (instance == null) {
                    instance = new DevStateManager();
                }
            }
        }
        return instance;
    }

    private DevStateManager() {
        devIds = new HashSet<>();
        mqttManager = DevStateNotifyMqttManager.getInstance(MainApplication.getInstance());
        mqttManager.addNotifyListener(this);
        mqttManager.connectMqtt();
    }

    public void addDevIds(ReadableArray devIds) {
        // Each element is stored as its toString text.
        for (Object devId : devIds.toArrayList()) {
            this.devIds.add(devId.toString());
        }
        if (mqttManager != null && this.devIds.size() > 0 && connected) {
            mqttManager.subscribeDevIdsByMqtt(new ArrayList<>(this.devIds));
        }
    }

    public void release() {
        if (mqttManager != null) {
            // Clears the stored IDs and drops the instance, whose manager the release has ended:
            // the next getInstance connects anew.
            mqttManager.release();
            devIds.clear();
        }
        instance = null;
    }

    /**
     * Replaces any earlier listener, so only the last one set receives sleep states.
     */
    public void setListener(DevStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected() {
        Log.i("DeviceStateSingleton", "onConnected: ");
        connected = true;
        mqttManager.subscribeDevIdsByMqtt(new ArrayList<>(this.devIds));
    }

    @Override
    public void onDevErrorState(String devId, String key, Object value, JSONObject jsonObj) {
        Log.i("DeviceStateSingleton", "onDevErrorState: ");
    }

    @Override
    public void onDevFunState(String devId, String key, Object value, JSONObject jsonObj) {
        Log.i("DeviceStateSingleton", "onDevFunState: " + value);
    }

    @Override
    public void onDevMasterCtrlState(String devId, Object value, JSONObject jsonObj) {
        OnDevStateNotifyListenerDefaults.$default$onDevMasterCtrlState(this, devId, value, jsonObj);
    }

    @Override
    public void onDevSleepState(String devId, Object value, JSONObject jsonObj) {
        Log.i("DeviceStateSingleton", "onDevSleepState: " + value);
        if (listener != null) {
            listener.onDevStateChanged(devId, value.toString());
        }
    }

    @Override
    public void onDisconnected() {
        connected = false;
        Log.i("DeviceStateSingleton", "onDisconnected: ");
    }

    @Override
    public void onReconnected() {
        Log.i("DeviceStateSingleton", "onReconnected: ");
        connected = true;
        mqttManager.subscribeDevIdsByMqtt(new ArrayList<>(this.devIds));
    }

    @Override
    public void onReconnecting() {
        Log.i("DeviceStateSingleton", "onReconnecting: ");
        connected = false;
    }
}
