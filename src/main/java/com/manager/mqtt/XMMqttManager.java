/*
 * Keeps one shared MQTT client and hands its events to registered listeners as MqttInfo objects on
 * the main thread. initMqttServerParam must run before connectMqtt, which builds the client once
 * and connects with automatic reconnect. A connect, a reconnect, a failure or an incoming message
 * each become one notification. subscribe and unSubscribe turn device ids into topic/devId names
 * and do nothing until the client is connected. closeMqtt drops the client so the next connect
 * builds a new one; release also clears the listeners and the shared instance.
 */
package com.manager.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 mqtt管理类: one client to the server set by initMqttServerParam; a device's messages come
 * on the topics "topic/devId" it is subscribed to.
 * */

public class XMMqttManager {
    private MqttAsyncClient client;
    private String key;
    private String serverUri;
    /**
     * Keyed by each listener's hashCode, so adding the same listener twice keeps one entry;
     * listeners leave only through release, which clears them all.
     */
    private HashMap<Object, XMMqttListener> listeners;
    private boolean printLog;
    /**
     * release sets this back to null, so the next getInstance builds a fresh manager.
     */
    private static XMMqttManager instance;

    public interface XMMqttListener {
        void onMqttInfo(MqttInfo mqttInfo);
    }

    private XMMqttManager(Context context) {}

    public static XMMqttManager getInstance(Context context) {
        if (instance == null) {
            instance = new XMMqttManager(context);
        }
        return instance;
    }

    /**
     * @描述 设置服务器参数 (key names this app's client to the server)
     */
    public void initMqttServerParam(String key, String url, int port) {
        this.key = key;
        this.serverUri = "tcp://" + url + ":" + port;
    }

    /**
     * @描述 通知监听者信息 (on the main thread)
     */
    private void notifyListeners(final MqttInfo mqttInfo) {
        // Posting to the main looper runs every listener on the UI thread, whatever thread the
        // client callback came from; the null check is inside the post because release may clear
        // the listeners before it runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners == null) return;
            // Iterating over a copy lets a listener add another listener during its callback
            // without a ConcurrentModificationException.
            for (Map.Entry<Object, XMMqttListener> entry : new HashMap<>(listeners).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onMqttInfo(mqttInfo);
                }
            }
        });
    }

    private void logDebug(String info) {
        if (printLog) {
            LogUtils.debugInfo("[APP_MQTT]->", info);
        }
    }

    public void addXMMqttListener(XMMqttListener mqttListener) {
        if (mqttListener == null) return;
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(mqttListener.hashCode(), mqttListener);
    }

    /**
     * @描述 连接Mqtt: reports CONNECTED (or RECONNECTED after a lost connection came back), or FAILURE
     */
    public void connectMqtt() {
        // initMqttServerParam must have been called first.
        if (serverUri == null) throw new NullPointerException("server null");
        // When already connected, no new connect is made; listeners just hear CONNECTED again.
        if (client != null && client.isConnected()) {
            notifyListeners(new MqttInfo().setState(MqttInfo.CONNECTED));
            return;
        }
        try {
            // The client and its callback are made once and reused by later calls until closeMqtt
            // sets client back to null.
            if (client == null) {
                // Appending a generated id to key gives each client its own id; session state
                // lives only in memory.
                client = new MqttAsyncClient(serverUri, key + "_" + MqttAsyncClient.generateClientId(), new MemoryPersistence());
                client.setCallback(new MqttCallbackExtended() {
                    @Override
                    public void connectComplete(boolean reconnect, String serverURI) {
                        logDebug("Mqtt连接成功 " + serverURI);
                        // This also fires for the first connect, with reconnect false, which is
                        // why onSuccess reports nothing.
                        notifyListeners(new MqttInfo().setState(reconnect ? MqttInfo.RECONNECTED : MqttInfo.CONNECTED));
                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        // A lost connection is only logged; automatic reconnect later brings
                        // connectComplete with reconnect true.
                        logDebug("Mqtt连接断开:" + cause);
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                        String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                        logDebug("接收数据:" + topic + " " + text);
                        // Listeners get only the payload text, not the topic it came on.
                        notifyListeners(new MqttInfo().setState(MqttInfo.RECEIVE_DATA).setStrMsg(text));
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                    }
                });
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            // With a clean session the server keeps no subscriptions from an earlier session.
            options.setCleanSession(true);
            // The connect is asynchronous: success surfaces through connectComplete, failure
            // through onFailure.
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    logDebug("Mqtt连接失败:" + e);
                    notifyListeners(new MqttInfo().setState(MqttInfo.FAILURE));
                }
            });
        } catch (MqttException e) {
            logDebug("Mqtt连接失败:" + e);
            // A synchronous failure, when building the client or starting the connect, is reported
            // as the same FAILURE.
            notifyListeners(new MqttInfo().setState(MqttInfo.FAILURE));
        }
    }

    /**
     * @描述 订阅设备 (topic/devId for each device)
     */
    public void subscribe(String topic, List<String> devIds) {
        String[] topics = topics(topic, devIds);
        if (topics == null) return;
        try {
            // The zero-filled array asks for QoS 0 on every topic.
            client.subscribe(topics, new int[topics.length]);
        } catch (MqttException e) {
            logDebug("Mqtt订阅失败:" + e);
        }
    }

    public void unSubscribe(String topic, List<String> devIds) {
        String[] topics = topics(topic, devIds);
        if (topics == null) return;
        try {
            client.unsubscribe(topics);
        } catch (MqttException e) {
            logDebug("Mqtt取消订阅失败:" + e);
        }
    }

    private String[] topics(String topic, List<String> devIds) {
        // While the client is absent or disconnected, both subscribe and unSubscribe skip
        // silently. For example, topic "t" with ids ["A","B"] gives ["t/A","t/B"].
        if (client == null || !client.isConnected() || devIds == null || devIds.isEmpty()) return null;
        String[] topics = new String[devIds.size()];
        for (int i = 0; i < topics.length; i++) {
            topics[i] = topic + "/" + devIds.get(i);
        }
        return topics;
    }

    /**
     * @描述 关闭Mqtt
     */
    public void closeMqtt() {
        if (client != null) {
            try {
                if (client.isConnected()) {
                    // Waits up to 1000 ms for the disconnect before closing.
                    client.disconnect().waitForCompletion(1000);
                }
                client.close(true);
            } catch (MqttException e) {
                logDebug("Mqtt关闭失败:" + e);
            }
        }
        // Done outside the try, so the client is dropped even when closing throws.
        client = null;
    }

    /**
     * @描述 释放
     */
    public void release() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        closeMqtt();
        instance = null;
    }

    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }
}
