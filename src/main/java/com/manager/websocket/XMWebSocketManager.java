/*
 * Keeps a single OkHttp WebSocket open for the app and forwards each event on it to registered
 * listeners as a WebSocketInfo. connectWebSocket opens the socket with the client passed to
 * setClient; OkHttp's callbacks then build an info object and post it to the main thread. Connect,
 * disconnect and reconnect events reuse one shared info object, while each received message gets
 * its own. The webSocket field is the only record of the current connection: connect, send and
 * isWebSocketConnected all check it, and close, failure and onClosed clear it.
 */
package com.manager.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * @描述 webSocket管理类
 * */

public class XMWebSocketManager {
    private OkHttpClient client;
    private WebSocket webSocket;
    private HashMap<Object,XMWebSocketListener> listeners;
    private boolean printLog;
    private static XMWebSocketManager instance;
    /**
     * Shared info object for connect, disconnect and pending-reconnect events. Each new connection
     * replaces it, and release sets it to null.
     */
    private WebSocketInfo webSocketInfo;

    public interface XMWebSocketListener{
        void onWebSocketState(WebSocketInfo webSocketInfo);
    }

    private XMWebSocketManager(Context context){}


    /**
     * Creates the instance on the first call; later calls return it unchanged. After release, the
     * next call builds a new one.
     */
    public static XMWebSocketManager getInstance(Context context){
        if(instance==null){
            instance=new XMWebSocketManager(context);
        }
        return instance;
    }


    /**
     * @描述 获取断开连接时的info
     */
    private WebSocketInfo getDisconnectedInfo(){
        if(webSocketInfo==null){
            webSocketInfo=new WebSocketInfo();
        }

        // Changes only state and the connect flag, so the socket and any other flags set by an
        // earlier event stay as they were.
        webSocketInfo.setState(WebSocketInfo.DISCONNECT)
                .setConnect(false);
        return webSocketInfo;
    }



    /**
     * @描述 获取连接成功后的info
     */
    private WebSocketInfo getConnectedInfo(){
        if(webSocketInfo==null){
            webSocketInfo=new WebSocketInfo();
        }

        webSocketInfo.setWebSocket(webSocket)
                .setConnect(true)
                .setState(WebSocketInfo.CONNECTED);
        return webSocketInfo;
    }


    /**
     * @描述 获取准备重连时的info
     */
    private WebSocketInfo getPrepareReconnectInfo(){
        if(webSocketInfo==null){
            webSocketInfo=new WebSocketInfo();
        }

        webSocketInfo.setWebSocket(webSocket)
                .setPrepareReconnect(true)
                .setConnect(false)
                .setState(WebSocketInfo.PREPARE_RECONNECT);

        return webSocketInfo;
    }


    /**
     * @描述 创建二进制消息类型的info
     */
    private WebSocketInfo createByteMsgInfo(ByteString byteMsg){
        // A new object for each message, so a message already posted to the main thread is not
        // overwritten by the next one.
        WebSocketInfo webSocketInfo=new WebSocketInfo();

        webSocketInfo.setWebSocket(webSocket)
                .setConnect(true)
                .setByteMsg(byteMsg)
                .setState(WebSocketInfo.RECEIVE_DATA);
        return webSocketInfo;
    }

    /**
     * @描述 创建字符串类型的info
     */
    private WebSocketInfo createStrMsgInfo(String strMsg){
        WebSocketInfo webSocketInfo=new WebSocketInfo();

        webSocketInfo.setWebSocket(webSocket)
                .setConnect(true)
                .setStrMsg(strMsg)
                .setState(WebSocketInfo.RECEIVE_DATA);
        return webSocketInfo;
    }

    /**
     * @描述 构建请求
     */
    private Request buildRequest(String url){
        return new Request.Builder().url(url).get().build();
    }

    /**
     * @描述 通知监听者信息
     */
    private void notifyListeners(final WebSocketInfo webSocketInfo){
        // Listeners are called on the Android main thread, one Runnable per event, in the order
        // the events were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked when the Runnable runs rather than when it is posted, because release
                // may have cleared the map in between.
                if(listeners==null) return;

                for (Map.Entry<Object, XMWebSocketListener> entry : listeners.entrySet()) {
                    if(entry!=null&&entry.getValue()!=null){
                        entry.getValue().onWebSocketState(webSocketInfo);
                    }
                }
            }
        });
    }

    /**
     * @描述 打印信息
     */
    private void logDebug(String info){
        if(printLog){
            LogUtils.debugInfo("[APP_WEB_SOCKET]->",info);
        }
    }

    /**
     * @描述 添加WebSocketInfo监听
     */
    public void addXMWebSocketListener(XMWebSocketListener webSocketListener){
        if(webSocketListener==null) return;

        if(listeners==null){
            listeners=new HashMap<>();
        }
        // Listeners are keyed by hashCode, so adding the same listener twice keeps one entry, and
        // a listener whose hash code matches an existing one replaces it.
        listeners.put(webSocketListener.hashCode(),webSocketListener);
    }


    /**
     * @描述 关闭webSocket
     */
    public void closeWebSocket(){
      // a local copy: onClosed may clear the field while this runs
      WebSocket webSocket = this.webSocket;
      // Cleared first, so isWebSocketConnected reports false afterwards and the failure that
      // cancel reports on OkHttp's thread is not taken for the current socket's.
      this.webSocket=null;
      if(null!=webSocket){
          // Sends a normal-closure frame (code 1000) and then cancels, which drops the connection
          // without waiting for the server to answer.
          webSocket.close(1000,"userClose");
          webSocket.cancel();
      }
    }

    /**
     * @描述 连接WebSocket
     */
    public void connectWebSocket(String url){
        // setClient must be called before connecting. Otherwise this throws right away instead of
        // failing inside OkHttp.
        if(client==null) throw new NullPointerException("client null");
        if(url==null) throw new NullPointerException("url null");

       //socket为空，说明未连接
       if(null==webSocket){
           // Each new connection starts from a fresh info object, so flags left by the previous
           // connection are not carried over.
           webSocketInfo=new WebSocketInfo();
           // The field is assigned as soon as newWebSocket returns, before the handshake finishes,
           // so a second call during the handshake takes the else branch.
           webSocket = client.newWebSocket(buildRequest(url), new WebSocketListener() {
               @Override
               public void onClosed(WebSocket webSocket, int code, String reason) {
                   super.onClosed(webSocket, code, reason);
                   // closed: the next connectWebSocket opens a new connection
                   if (XMWebSocketManager.this.webSocket == webSocket) XMWebSocketManager.this.webSocket = null;
                   notifyListeners(getDisconnectedInfo());
                   logDebug("WebSocket被关闭了");
               }

               @Override
               public void onClosing(WebSocket webSocket, int code, String reason) {
                   super.onClosing(webSocket, code, reason);
                   // the server closes: answer its close, so onClosed follows
                   webSocket.close(1000, null);
               }

               @Override
               public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                   super.onFailure(webSocket, t, response);
                   // a socket the user closed fails late: the connection that replaced it stays
                   if (XMWebSocketManager.this.webSocket != webSocket) return;
                   //关闭
                   closeWebSocket();

                   //通知监听者
                   notifyListeners(getPrepareReconnectInfo());

                   // The response is null when the failure happened before any HTTP response
                   // arrived, for example when the host cannot be reached.
                   if(response!=null){
                       logDebug("WebSocket访问失败:["+t.getMessage()+"]["+response.message()+"]");
                   }else{
                       logDebug("WebSocket访问失败:["+t.getMessage()+"]");
                   }
               }

               @Override
               public void onMessage(WebSocket webSocket, String text) {
                   super.onMessage(webSocket, text);
                   notifyListeners(createStrMsgInfo(text));
                   logDebug("接收数据:" + text);
               }

               @Override
               public void onOpen(WebSocket webSocket, Response response) {
                   super.onOpen(webSocket, response);
                   //通知监听者
                   notifyListeners(getConnectedInfo());
                   logDebug("WebSocket连接成功");
               }

               @Override
               public void onMessage(WebSocket webSocket, ByteString bytes) {
                   super.onMessage(webSocket, bytes);
                   notifyListeners(createByteMsgInfo(bytes));
               }
           });
       }else{
           //通知监听者
           notifyListeners(getConnectedInfo());
       }
    }


    /**
     * @描述 web是否连接
     */
    public boolean isWebSocketConnected(){
        // Also returns true while the handshake is still in progress, because the field is set
        // before onOpen.
        return null!=webSocket;
    }

    /**
     * @描述 释放
     */
    public void release(){
        // Listeners are removed before the socket is closed, so the close itself triggers no
        // notifications.
        if(listeners!=null){
            listeners.clear();
            listeners=null;
        }
        closeWebSocket();
        client=null;
        webSocketInfo=null;
        // Dropping the singleton makes the next getInstance call build a new manager, which needs
        // setClient again.
        instance=null;
    }

    /**
     * @描述 发送数据
     */
    public boolean sendData(String message){
        // Returns false when there is no socket. Otherwise it returns OkHttp's result, which is
        // false once the socket is closing or its outgoing buffer is full.
        return null==webSocket?false:webSocket.send(message);
    }

    /**
     * @描述 设置client
     */
    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * @描述 设置是否打印log
     */
    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }
}
