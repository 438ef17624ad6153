/*
 * Carries one WebSocket event (connect, disconnect, pending reconnect, or a received text or
 * binary message) from the manager to its listeners. The state code says which event it is, and
 * the flags and message fields hold its details. Setters return the same object so calls can be
 * chained, and reset clears it for reuse.
 */
package com.manager.websocket;

import com.manager.websocket.pool.ICacheTarget;

import java.io.Serializable;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * @描述 webSocket信息类
 * */

public class WebSocketInfo implements Serializable,ICacheTarget<WebSocketInfo>{
    /**
     * Event codes stored in state. Listeners compare getState() against these to tell which kind
     * of event they received.
     */
    public static final int DISCONNECT = 0;
    public static final int CONNECTED = 1;
    public static final int RECONNECTED = 2;
    public static final int PREPARE_RECONNECT = 3;
    public static final int RECEIVE_DATA = 4;

    private WebSocket webSocket;
    private boolean isConnect;
    private boolean isReconnect;
    private boolean isPrepareReconnect;
    private String strMsg;
    /**
     * Holds the payload of a binary message. For a text message only strMsg is set and this field
     * stays null.
     */
    private ByteString byteMsg;
    private int state;

    public ByteString getByteMsg() {
        return byteMsg;
    }

    public int getState() {
        return state;
    }

    public String getStrMsg() {
        return strMsg;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public boolean isPrepareReconnect() {
        return isPrepareReconnect;
    }

    public boolean isReconnect() {
        return isReconnect;
    }

    public WebSocketInfo setByteMsg(ByteString byteMsg) {
        this.byteMsg = byteMsg;
        // Returns the same instance, so the manager can chain setters such as
        // setWebSocket(...).setConnect(true).setState(...).
        return WebSocketInfo.this;
    }

    public WebSocketInfo setConnect(boolean connect) {
        isConnect = connect;
        return WebSocketInfo.this;
    }

    public WebSocketInfo setPrepareReconnect(boolean prepareReconnect) {
        isPrepareReconnect = prepareReconnect;
        return WebSocketInfo.this;
    }

    public WebSocketInfo setReconnect(boolean reconnect) {
        isReconnect = reconnect;
        return WebSocketInfo.this;
    }

    public WebSocketInfo setState(int state) {
        this.state = state;
        return WebSocketInfo.this;
    }

    public WebSocketInfo setStrMsg(String strMsg) {
        this.strMsg = strMsg;
        return WebSocketInfo.this;
    }

    public WebSocketInfo setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
        return WebSocketInfo.this;
    }

    @Override
    public WebSocketInfo reset() {
        webSocket=null;
        strMsg=null;
        byteMsg=null;
        isConnect=false;
        isReconnect=false;
        isPrepareReconnect=false;
        return WebSocketInfo.this;
    }

}
