package com.aldarel.bmguardr.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.manager.device.config.mqtt.DevStateNotifyMqttManager;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device-state push server for the host and the tests: an embedded Moquette MQTT broker on
 * 127.0.0.1 (a free port, no persistence), with DevStateNotifyMqttManager's server settings pointed at it.
 */
public class MqttBroker {
    private static Server server;
    /** "clientId topic" for each subscription the broker holds. */
    private static final Set<String> subscriptions = ConcurrentHashMap.newKeySet();

    /** Starts the broker once per JVM and returns its address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            // Port 0 makes the OS pick a free port. The socket is closed again so that the broker
            // can bind the same number.
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Properties props = new Properties();
            props.setProperty("host", "127.0.0.1");
            props.setProperty("port", String.valueOf(port));
            props.setProperty("websocket_port", "disabled");
            props.setProperty("persistence_enabled", "false");
            props.setProperty("allow_anonymous", "true");
            Server started = new Server();
            started.startServer(new MemoryConfig(props), Collections.singletonList(new AbstractInterceptHandler() {
                public String getID() { return "subscriptions"; }
                public void onSessionLoopError(Throwable error) {}
                // The key is "clientId topic", so "c1 status/d1" is one entry. publish() finds
                // subscribers by the exact topic filter, so a wildcard filter such as "status/#"
                // is not counted.
                public void onSubscribe(InterceptSubscribeMessage msg) { subscriptions.add(msg.getClientID() + " " + msg.getTopicFilter()); }
                public void onUnsubscribe(InterceptUnsubscribeMessage msg) { subscriptions.remove(msg.getClientID() + " " + msg.getTopicFilter()); }
                // The trailing space in the prefix keeps client "a" from removing the entries of
                // client "ab".
                public void onDisconnect(InterceptDisconnectMessage msg) { subscriptions.removeIf(s -> s.startsWith(msg.getClientID() + " ")); }
                public void onConnectionLost(InterceptConnectionLostMessage msg) { subscriptions.removeIf(s -> s.startsWith(msg.getClientID() + " ")); }
            }));
            // The server is assigned only after startServer returns, so a start that throws leaves
            // it null and the next call tries again.
            server = started;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stopServer));
            // The app reads these static settings when it connects, so they must be set before it
            // subscribes.
            DevStateNotifyMqttManager.MQTT_SUBSCRIBE_URL = "127.0.0.1";
            DevStateNotifyMqttManager.MQTT_SUBSCRIBE_PORT = port;
        }
        return "tcp://127.0.0.1:" + DevStateNotifyMqttManager.MQTT_SUBSCRIBE_PORT;
    }

    /** Publishes a text message to a topic (e.g. "status/devId"), as the cloud does for a device, once a client has
     * subscribed to it (running the main looper up to 10 s meanwhile); returns how many clients it went to. */
    public static long publish(String topic, String text) throws Exception {
        start();
        long end = System.currentTimeMillis() + 10000;
        long subscribers;
        // If nothing subscribes within 10 s, the message is still published and 0 is returned.
        while ((subscribers = subscriptions.stream().filter(s -> s.endsWith(" " + topic)).count()) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); // the app subscribes from the main thread
            Thread.sleep(20);
        }
        // With QoS 0 and no retain flag, a client that subscribes later never gets the message,
        // hence the wait above.
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(text, StandardCharsets.UTF_8)).build(), "host");
        return subscribers;
    }
}
