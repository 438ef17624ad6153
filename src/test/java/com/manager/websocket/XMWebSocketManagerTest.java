/*
 * Runs the singleton web-socket manager against local MockWebServer instances that upgrade to a
 * web socket and echo text. Each test enqueues two upgrade responses, one per connection it may
 * make, and the request count proves that a reconnect opens a new socket. Listener calls are
 * collected as strings made of the state number plus any text, and await drains them. release and
 * server shutdown run in finally, even when an assertion fails.
 */
package com.manager.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The web-socket manager against an echoing web-socket server on 127.0.0.1 (okhttp's mockwebserver). */
@RunWith(RobolectricTestRunner.class)
public class XMWebSocketManagerTest {
    private final List<String> states = new ArrayList<>();
    /**
     * The latest info passed to the listener, used to reach the socket and close it from the test
     * side.
     */
    private WebSocketInfo last;

    /** Runs the main looper until n states arrived. */
    private List<String> await(int n) throws InterruptedException {
        // Polls at most 100 times, 30 ms apart (about three seconds), idling the main looper each
        // time. It returns whatever arrived even if that is fewer than n, and clears the list for
        // the next call.
        for (int i = 0; i < 100 && states.size() < n; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> out = new ArrayList<>(states);
        states.clear();
        return out;
    }

    @Test
    public void connectsSendsReceivesAndReconnectsAfterAClose() throws Exception {
        MockWebServer server = new MockWebServer();
        WebSocketListener echo = new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                ws.send("echo:" + text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                // Answers the client's close with the same code, so the closing handshake
                // completes.
                ws.close(code, reason);
            }
        };
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo));
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo));
        server.start();
        XMWebSocketManager mgr = XMWebSocketManager.getInstance(RuntimeEnvironment.getApplication());
        // The manager is given a fresh OkHttpClient for this server.
        mgr.setClient(new OkHttpClient());
        mgr.addXMWebSocketListener(info -> {
            last = info;
            states.add(info.getState() + (info.getStrMsg() == null ? "" : " " + info.getStrMsg()));
        });
        String url = "ws://127.0.0.1:" + server.getPort() + "/";
        try {
            mgr.connectWebSocket(url);
            // State 1 follows the connect; a text reply comes as 4 with its text, and a close
            // comes as 0.
            assertEquals(List.of("1"), await(1));
            assertTrue(mgr.sendData("hello"));
            assertEquals(List.of("4 echo:hello"), await(1));
            last.getWebSocket().close(1000, "done"); // a listener closes the socket it was handed
            assertEquals(List.of("0"), await(1));
            assertFalse(mgr.isWebSocketConnected());
            mgr.connectWebSocket(url); // a new connection, not the closed one
            assertEquals(List.of("1"), await(1));
            // Two requests at the server confirm that the second connect did a new upgrade.
            assertEquals(2, server.getRequestCount());
            assertTrue(mgr.sendData("again"));
            assertEquals(List.of("4 echo:again"), await(1));
        } finally {
            mgr.release();
            server.shutdown();
        }
    }

    /** The manager against a server that echoes, closes normally when told "bye" and answers a close. */
    private XMWebSocketManager connect(MockWebServer server) throws Exception {
        WebSocketListener echo = new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                // On "bye" the server closes by itself with code 1000, which sets up the
                // server-initiated close case.
                if ("bye".equals(text)) ws.close(1000, "bye");
                else ws.send("echo:" + text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null); // answers the client's close, as servers do
            }
        };
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo));
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo));
        server.start();
        XMWebSocketManager mgr = XMWebSocketManager.getInstance(RuntimeEnvironment.getApplication());
        mgr.setClient(new OkHttpClient());
        mgr.addXMWebSocketListener(info -> states.add(info.getState() + (info.getStrMsg() == null ? "" : " " + info.getStrMsg())));
        mgr.connectWebSocket("ws://127.0.0.1:" + server.getPort() + "/");
        assertEquals(List.of("1"), await(1));
        return mgr;
    }

    @Test
    public void aServerCloseIsFollowedByANewConnection() throws Exception {
        MockWebServer server = new MockWebServer();
        XMWebSocketManager mgr = connect(server);
        try {
            assertTrue(mgr.sendData("bye"));
            // The server's close arrives as state 0 and leaves the manager disconnected.
            assertEquals(List.of("0"), await(1));
            assertFalse(mgr.isWebSocketConnected());
            mgr.connectWebSocket("ws://127.0.0.1:" + server.getPort() + "/");
            assertEquals(List.of("1"), await(1));
            assertEquals(2, server.getRequestCount());
        } finally {
            mgr.release();
            server.shutdown();
        }
    }

    @Test
    public void theClosedSocketsLateFailureLeavesTheNewConnectionAlone() throws Exception {
        MockWebServer server = new MockWebServer();
        XMWebSocketManager mgr = connect(server);
        try {
            // Closing and reconnecting at once lets the old socket's late callbacks race the new
            // connection. Only state 1 must show, and sends must still reach the new socket.
            mgr.closeWebSocket();
            mgr.connectWebSocket("ws://127.0.0.1:" + server.getPort() + "/");
            assertEquals(List.of("1"), await(1));
            assertTrue(mgr.sendData("again"));
            assertEquals(List.of("4 echo:again"), await(1));
        } finally {
            mgr.release();
            server.shutdown();
        }
    }
}
