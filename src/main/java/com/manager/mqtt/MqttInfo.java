/*
 * Carries one MQTT event: a state code and, for RECEIVE_DATA, the message text. The setters return
 * this, so an event is built and sent in one chained expression.
 */
package com.manager.mqtt;

/**
 * @描述 mqtt信息类
 * */

public class MqttInfo {
    public static final int CONNECTED = 1;
    public static final int RECONNECTED = 2;
    public static final int RECEIVE_DATA = 4;
    public static final int FAILURE = 5;

    private String strMsg;
    private int state;

    public int getState() {
        return state;
    }

    public String getStrMsg() {
        return strMsg;
    }

    public MqttInfo setState(int state) {
        this.state = state;
        return this;
    }

    public MqttInfo setStrMsg(String strMsg) {
        this.strMsg = strMsg;
        return this;
    }
}
