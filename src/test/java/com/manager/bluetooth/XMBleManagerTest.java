/*
 * Drives the XMBleManager singleton against the simulated BLE camera through scan, connect and
 * notify, then Wi-Fi provisioning and the reply parser. The listener records scan results in
 * found, connect and Wi-Fi codes in events, and response frames in frames. Main-looper callbacks
 * only run when idle() advances the looper 2 seconds, so each step is followed by idle(). Other
 * tests hand-build frames with a checksum to check reassembly after a corrupt notification, that
 * late write results are dropped, and that release closes a connection. tearDown releases the
 * singleton so no connection carries into the next test.
 */
package com.manager.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.ConvertUtils;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sim.SimBleCamera;
import com.lib.FunSDK;
import com.manager.db.XMDevInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** BLE set-up of the simulated camera "Porch" (stubs/com/lib/sim/sim-data.json). */
@RunWith(RobolectricTestRunner.class)
public class XMBleManagerTest {
    /**
     * The simulated camera's address and serial; the serial is what the scan result must report.
     */
    private static final String MAC = "C0:FF:EE:00:00:05", SN = "a1b2c3d4e5f6b1e00005";
    private final List<XMBleInfo> found = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final List<XMBleData> frames = new ArrayList<>();
    private final IXMBleManagerListener listener = new IXMBleManagerListener() {
        @Override
        public void onBleScanResult(XMBleInfo info) {
            found.add(info);
        }

        @Override
        public void onConnectBleResult(String mac, int code) {
            events.add("connect " + code);
        }

        @Override
        public void onResponse(String mac, XMBleData data, int code) {
            frames.add(data);
        }

        @Override
        public void onConnectWiFiResult(String mac, int code) {
            events.add("wifi " + code);
        }
    };

    /**
     * One instance shared by every test, which is why tearDown calls release.
     */
    private final IXMBleManager ble = XMBleManager.getInstance();

    @After
    public void tearDown() {
        ble.release();
    }

    private static void idle() {
        // Advances the main looper's clock by 2 seconds and runs everything posted up to then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The order matters: frames are only heard once notify is enabled on a connected device.
     */
    private void connect() {
        ble.startScan(RuntimeEnvironment.getApplication(), listener);
        idle();
        ble.connect(MAC, listener);
        idle();
        ble.notify(MAC, listener);
        idle();
    }

    @Test
    public void scanConnectSendWiFiAndRegisterTheCamera() throws Exception {
        // A temporary log file, so the test can later look for the SDK's TCP-probe line in it.
        File log = File.createTempFile("sdk", ".log");
        FunSDK.LogInit(log.getPath());
        connect();
        // the fitness band near by has no 8B8B record and is not listed
        assertEquals(1, found.size());
        XMBleInfo cam = found.get(0);
        assertEquals(List.of(MAC, "XM Setup", SN, 3, "PID-B1", -48),
                List.of(cam.getMac(), cam.getName(), cam.getSn(), cam.getVersion(), cam.getProductId(), cam.getRssi()));
        assertEquals(List.of("connect 0"), events);

        // A wrong password still gets a reply frame, and the write itself reports "wifi 0".
        // Refusal shows only in the parsed content, as isSuccess false with E_WIFI_PWD.
        ble.connectWiFi(MAC, "HomeNet", "wrong", "[WPA2-PSK-CCMP]", listener);
        idle();
        HashMap refused = XMBleManager.parseBleWiFiConfigResult("PID-B1", frames.get(0).getContentData());
        assertEquals(false, refused.get("isSuccess"));
        assertEquals(SimBleCamera.E_WIFI_PWD, refused.get("errorId"));

        // the reply (about 60 bytes) comes in 20-byte notifications and is put back together
        ble.connectWiFi(MAC, "HomeNet", "homepass1", "[WPA2-PSK-CCMP]", listener);
        idle();
        // One "wifi 0" for each write, both the refused one and the accepted one.
        assertEquals(List.of("connect 0", "wifi 0", "wifi 0"), events);
        assertEquals(2, frames.size());
        HashMap result = XMBleManager.parseBleWiFiConfigResult("PID-B1", frames.get(1).getContentData());
        assertEquals(true, result.get("isSuccess"));
        XMDevInfo dev = (XMDevInfo) result.get("devInfo");
        assertEquals(List.of(SN, "admin", "porchpw", "dt-0005", "127.0.0.1", "A1:B2:C3:D4:E5:F6"),
                List.of(dev.getDevId(), dev.getDevUserName(), dev.getDevPassword(), dev.getDevToken(), dev.getDevIp(), dev.getMac()));
        // registered on the LAN: the TCP probe (on its own thread) reaches the now awake camera
        for (int i = 0; i < 100 && !Files.readString(log.toPath()).contains("DevIsDetectTCPService -> 1"); i++) Thread.sleep(20);
        assertTrue(Files.readString(log.toPath()).contains("DevIsDetectTCPService -> 1"));
    }

    /** 8B 8B, version 1, command, frame 0, length, content, checksum (+ delta to spoil it). */
    private static byte[] frame(int cmd, byte[] content, int delta) {
        // Ten bytes of overhead: two 0x8B bytes, version, a two-byte command, bytes 5–7 left at
        // zero, a one-byte length at index 8, the content from index 9, and the checksum last.
        // Four bytes of content give a 14-byte frame with the checksum at 13.
        byte[] f = new byte[content.length + 10];
        f[0] = f[1] = (byte) 0x8B;
        f[2] = 1;
        f[3] = (byte) (cmd >> 8);
        f[4] = (byte) cmd;
        // The length is one byte, so content must stay under 256 bytes.
        f[8] = (byte) content.length;
        System.arraycopy(content, 0, f, 9, content.length);
        int sum = delta;
        // Sums every byte but the last as unsigned, plus delta, and keeps the low 8 bits; a
        // nonzero delta makes the checksum fail.
        for (int i = 0; i < f.length - 1; i++) sum += f[i] & 0xFF;
        f[f.length - 1] = (byte) sum;
        return f;
    }

    @Test
    public void aFrameIsRecoveredFromACorruptedNotificationAndLateWriteResultsAreDropped() {
        connect();
        SimBleCamera cam = SimBleCamera.find(MAC);
        byte[] good = frame(0x8001, new byte[]{0x18, (byte) 0xB8, (byte) 0xB1, 0x42}, 0);
        // a whole-looking frame whose checksum fails, with the start of the real frame in its tail
        // (the real content 18 B8 B1 shows "8B8B" at an odd hex index too)
        byte[] first = new byte[21];
        System.arraycopy(good, 0, first, 9, 12);
        System.arraycopy(frame(0x8001, new byte[10], 0), 0, first, 0, 9);
        first[8] = 11;
        cam.sendRaw(first);
        cam.sendRaw(new byte[]{good[12], good[13]});
        idle();
        assertEquals(2, frames.size());
        // The bad frame is reported as a null frame, and the recovered one follows it.
        assertNull(frames.get(0));
        assertEquals("18B8B142", frames.get(1).getContentData());

        // a write result that arrives after disConnect is dropped
        ble.connectWiFi(MAC, "HomeNet", "homepass1", "WPA2", listener);
        // Disconnecting right after the write means the write result comes with no connection, so
        // no "wifi" event may appear.
        ble.disConnect(MAC);
        idle();
        assertEquals(List.of("connect 0"), events);
    }

    @Test
    public void releaseClosesAConnectionMadeAfterTheScanStopped() {
        ble.startScan(RuntimeEnvironment.getApplication(), listener);
        idle();
        ble.stopScan();
        // The connection is made after stopScan, and release must still close it.
        ble.connect(MAC, listener);
        idle();
        ble.notify(MAC, listener);
        idle();
        ble.release();
        // A valid frame from the camera after release, which must not reach the listener.
        SimBleCamera.find(MAC).sendRaw(frame(0x8001, new byte[]{1}, 0));
        idle();
        assertEquals(0, frames.size()); // disconnected: nothing more is heard
    }

    @Test
    public void provisioningReplyParser() {
        // no user name (admin is used), no token
        String noUser = "00" + "00" + "02" + ConvertUtils.bytes2HexString("pw".getBytes())
                + "03" + ConvertUtils.bytes2HexString("abc".getBytes()) + "1401A8C0" + "0A0B0C0D0E0F";
        XMDevInfo dev = (XMDevInfo) XMBleManager.parseBleWiFiConfigResult("P", noUser).get("devInfo");
        assertEquals(List.of("abc", "admin", "pw", "192.168.1.20", "0A:0B:0C:0D:0E:0F"),
                List.of(dev.getDevId(), dev.getDevUserName(), dev.getDevPassword(), dev.getDevIp(), dev.getMac()));
        assertNull(dev.getDevToken());
        // A nonzero status byte means failure.
        assertEquals(false, XMBleManager.parseBleWiFiConfigResult("P", "01").get("isSuccess"));
        // A length of 3 with no bytes after it also counts as failure.
        assertEquals(false, XMBleManager.parseBleWiFiConfigResult("P", "0003").get("isSuccess"));
    }
}
