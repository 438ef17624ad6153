package com.aldarel.bmguardr.host;

import com.manager.device.config.mqtt.DevStateNotifyMqttManager;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The device-state push server for the host and the tests: an embedded Moquette MQTT broker on
 * 127.0.0.1 (a free port, no persistence), with DevStateNotifyMqttManager's server settings pointed at it.
 */
public class MqttBroker {
    private static Server server;

    /** Starts the broker once per JVM and returns its address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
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
            started.startServer(new MemoryConfig(props));
            server = started;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stopServer));
            DevStateNotifyMqttManager.MQTT_SUBSCRIBE_URL = "127.0.0.1";
            DevStateNotifyMqttManager.MQTT_SUBSCRIBE_PORT = port;
        }
        return "tcp://127.0.0.1:" + DevStateNotifyMqttManager.MQTT_SUBSCRIBE_PORT;
    }

    /** Publishes a text message to a topic (e.g. "status/devId"), as the cloud does for a device. */
    public static void publish(String topic, String text) throws IOException {
        start();
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(text, StandardCharsets.UTF_8)).build(), "host");
    }
}
