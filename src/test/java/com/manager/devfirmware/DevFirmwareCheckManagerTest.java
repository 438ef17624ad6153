/*
 * Runs DevFirmwareCheckManager against a MockWebServer whose dispatcher answers from its own
 * serial-to-version table. Only paths starting with "/latestCacheMulti" get the table; any other
 * path gets an empty array. The manager takes its server URL from the firmware.url system property
 * and reports each serial to the listener from another thread, so results are collected in a
 * concurrent map and awaited by polling. The first test checks one batched request, then answers
 * from the cache and what happens when an entry is removed. The second checks that replies that
 * fail to parse don't stop later checks.
 */
package com.manager.devfirmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.DevFirmwareInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The firmware check against a firmware server on 127.0.0.1 that answers from its own table. */
@RunWith(RobolectricTestRunner.class)
public class DevFirmwareCheckManagerTest {
    /**
     * A ConcurrentHashMap because the listener runs on the manager's thread while the test reads
     * on its own.
     */
    private final Map<String, DevFirmwareInfoBean> results = new ConcurrentHashMap<>();

    /**
     * Polls for up to 100 × 50 ms = 5 s. It returns true only if exactly n results arrived, so an
     * extra result also fails.
     */
    private boolean await(int n) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < n; i++) Thread.sleep(50);
        return results.size() == n;
    }

    @Test
    public void checksManyDevicesThenAnswersFromTheCache() throws Exception {
        JSONObject latest = JSON.parseObject("{\"sn1\":\"V2.0\",\"sn2\":\"V3.1\"}");
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                JSONArray out = new JSONArray();
                for (Object sn : JSON.parseArray(request.getBody().clone().readUtf8())) {
                    // Serials missing from the table are left out of the answer, so "sn9" never
                    // gets a result and two results are awaited.
                    if (latest.containsKey(sn)) out.add(JSON.parseObject("{\"uuid\":\"" + sn + "\",\"version\":\"" + latest.get(sn) + "\"}"));
                }
                return new MockResponse().setBody(request.getPath().startsWith("/latestCacheMulti") ? out.toJSONString() : "[]");
            }
        });
        server.start();
        // Set before getInstance so the manager is built against the mock server.
        System.setProperty("firmware.url", server.url("/").toString());
        DevFirmwareCheckManager mgr = DevFirmwareCheckManager.getInstance((sn, bean) -> results.put(sn, bean == null ? new DevFirmwareInfoBean() : bean));
        try {
            mgr.checkAllDevFirmware(new String[]{"sn1", "sn2", "sn9"});
            assertTrue(await(2));
            assertEquals("V3.1", results.get("sn2").getVersion());
            // All three serials went to the server in one JSON array.
            assertEquals("[\"sn1\",\"sn2\",\"sn9\"]", server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8());
            results.clear();
            // Answered from the cache: true, with the listener told V2.0.
            assertTrue(mgr.checkDevFirmware("sn1"));
            assertEquals("V2.0", results.get("sn1").getVersion());
            // No result was cached for "sn9", so the check returns false.
            assertFalse(mgr.checkDevFirmware("sn9"));
            mgr.removeFirmwareInfo("sn1");
            assertNull(results.get("sn1").getVersion()); // told with no bean
            assertFalse(mgr.checkDevFirmware("sn1"));
        } finally {
            // Released in finally, together with the server and the property, so the singleton and
            // the URL don't leak into the other test.
            mgr.release();
            server.shutdown();
            System.clearProperty("firmware.url");
        }
    }

    @Test
    public void aReplyThatDoesNotParseLetsTheNextCheckGo() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two bodies that are not JSON come before the valid answer, so the first two checks fail
        // to parse.
        server.enqueue(new MockResponse().setBody("<html>"));
        server.enqueue(new MockResponse().setBody("100%"));
        server.enqueue(new MockResponse().setBody("[{\"uuid\":\"sn1\",\"version\":\"V2.0\"}]"));
        server.start();
        System.setProperty("firmware.url", server.url("/").toString());
        DevFirmwareCheckManager mgr = DevFirmwareCheckManager.getInstance((sn, bean) -> results.put(sn, bean));
        try {
            // each call is refused while a check runs, so this retries until a check goes out
            for (int i = 0; i < 100 && results.isEmpty(); i++) {
                mgr.checkAllDevFirmware(new String[]{"sn1"});
                Thread.sleep(50);
            }
            assertEquals("V2.0", results.get("sn1").getVersion());
        } finally {
            mgr.release();
            server.shutdown();
            System.clearProperty("firmware.url");
        }
    }
}
