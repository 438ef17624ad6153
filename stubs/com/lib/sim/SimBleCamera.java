/* Stand-in for the radio side of the SDK's BLE cameras (what the BLE library stand-in talks to). A camera is a
   simulated device (SimWorld) with a "ble" record: it advertises (manufacturer record 8B8B + serial + version, service
   data with its product id), takes frames written to characteristic 2b11 and answers on 2b10 in notifications of
   "notifyChunk" bytes. Frame: 8B 8B, version, command (2 bytes), frame number (2), content length (2, big-endian),
   content, checksum (sum of the bytes before it). Command 1 carries Wi-Fi settings (ssid, password, encryption,
   extra); the camera tries the network from SimWorld.radio "wifi" and answers command 0x8001: error byte, then on
   success its login user, password, serial, address (4 bytes, last octet first), Wi-Fi MAC (6) and token, each text
   with a length byte — and from then on it is awake on the LAN (SimLan). Other advertisers come from radio "ble". */
package com.lib.sim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class SimBleCamera {
    public static final UUID SERVICE = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb");
    public static final int CMD_WIFI = 1, CMD_WIFI_RESULT = 0x8001;
    /** Provisioning errors (first content byte of the answer). */
    public static final int E_NO_NETWORK = 1, E_WIFI_PWD = 2, E_FRAME = 3;
    private static final Map<String, SimBleCamera> peers = new HashMap<>();

    public final String mac, name;
    public final int rssi;
    private final SimWorld.Device dev;
    private final JSONObject ble;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private Consumer<byte[]> notifier;
    private int mtu = 23;

    private SimBleCamera(SimWorld.Device dev, JSONObject ble) {
        this.dev = dev;
        this.ble = ble;
        mac = ble.getString("mac");
        name = ble.getString("name");
        rssi = ble.getIntValue("rssi");
    }

    /** Every advertiser the phone can hear. */
    public static synchronized List<SimBleCamera> inRange() {
        SimWorld w = SimWorld.get();
        for (SimWorld.Device d : w.devices.values()) {
            JSONObject ble = d.data.getJSONObject("ble");
            if (ble != null) peers.computeIfAbsent(ble.getString("mac"), k -> new SimBleCamera(d, ble));
        }
        JSONArray others = w.radio.getJSONArray("ble");
        for (int i = 0; others != null && i < others.size(); i++) {
            JSONObject ble = others.getJSONObject(i);
            peers.computeIfAbsent(ble.getString("mac"), k -> new SimBleCamera(null, ble));
        }
        return new ArrayList<>(peers.values());
    }

    public static synchronized SimBleCamera find(String mac) {
        inRange();
        return peers.get(mac);
    }

    public boolean connectable() {
        return dev != null;
    }

    /** The scan record: flags, manufacturer record and service data (or the advertiser's own "adv" hex). */
    public byte[] advert() {
        if (dev == null) return hex(ble.getString("adv"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] sn = Arrays.copyOf(dev.id.getBytes(StandardCharsets.UTF_8), 20);
        out.write(1 + 2 + 20 + 2);
        out.write(0xFF);
        out.write(0x8B);
        out.write(0x8B);
        out.writeBytes(sn);
        out.write(dev.state() == SimWorld.OFFLINE ? 0 : 1);
        out.write(ble.getIntValue("version"));
        byte[] pid = ble.getString("productId").getBytes(StandardCharsets.UTF_8);
        out.write(1 + 2 + pid.length);
        out.write(0x16);
        out.write(0x10);
        out.write(0x19);
        out.writeBytes(pid);
        return out.toByteArray();
    }

    public void connected() {
        received.reset();
        mtu = 23;
    }

    public void disconnected() {
        received.reset();
        notifier = null;
    }

    public int agreeMtu(int wanted) {
        mtu = Math.max(23, Math.min(wanted, 512));
        return mtu;
    }

    public void onNotify(Consumer<byte[]> notifier) {
        this.notifier = notifier;
    }

    /** A written value: one piece of a frame; a whole frame is acted on. */
    public void write(byte[] value) {
        received.writeBytes(value);
        byte[] buf = received.toByteArray();
        if (buf.length < 9) return;
        if ((buf[0] & 0xFF) != 0x8B || (buf[1] & 0xFF) != 0x8B) {
            received.reset();
            return;
        }
        int len = ((buf[7] & 0xFF) << 8) | (buf[8] & 0xFF);
        if (buf.length < len + 10) return;
        received.reset();
        byte[] frame = Arrays.copyOf(buf, len + 10);
        if (sum(frame, len + 9) != (frame[len + 9] & 0xFF)) {
            send(CMD_WIFI_RESULT, new byte[]{E_FRAME});
            return;
        }
        int cmd = ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
        if (cmd == CMD_WIFI) send(CMD_WIFI_RESULT, joinWiFi(Arrays.copyOfRange(frame, 9, 9 + len)));
    }

    private byte[] joinWiFi(byte[] c) {
        int p = 0;
        String ssid = new String(c, p + 1, c[p] & 0xFF, StandardCharsets.UTF_8);
        p += 1 + (c[p] & 0xFF);
        String pwd = new String(c, p + 1, c[p] & 0xFF, StandardCharsets.UTF_8);
        JSONObject net = SimWorld.get().radio.getJSONObject("wifi").getJSONObject(ssid);
        if (net == null) return new byte[]{E_NO_NETWORK};
        if (!net.getString("password").equals(pwd)) return new byte[]{E_WIFI_PWD};
        String ip = SimLan.LAN_IP;
        JSONObject wifi = new JSONObject(true);
        wifi.put("ssid", ssid);
        wifi.put("password", pwd);
        dev.data.put("wifi", wifi);
        JSONObject lan = new JSONObject(true);
        lan.put("ip", ip);
        lan.put("port", SimLan.PORT);
        dev.data.put("lan", lan);
        dev.setState(SimWorld.AWAKE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        text(out, dev.data.getString("user"));
        text(out, dev.data.getString("password"));
        text(out, dev.id);
        String[] octets = ip.split("\\.");
        for (int i = 3; i >= 0; i--) out.write(Integer.parseInt(octets[i]));
        out.writeBytes(hex(ble.getString("wifiMac")));
        text(out, dev.data.getString("token"));
        return out.toByteArray();
    }

    /** Sends a frame to the subscriber in notifications of the camera's chunk size (within the link's MTU). */
    public void send(int cmd, byte[] content) {
        byte[] frame = new byte[content.length + 10];
        frame[0] = (byte) 0x8B;
        frame[1] = (byte) 0x8B;
        frame[2] = 1;
        frame[3] = (byte) (cmd >> 8);
        frame[4] = (byte) cmd;
        frame[7] = (byte) (content.length >> 8);
        frame[8] = (byte) content.length;
        System.arraycopy(content, 0, frame, 9, content.length);
        frame[frame.length - 1] = (byte) sum(frame, frame.length - 1);
        int chunk = Math.min(ble.getIntValue("notifyChunk") > 0 ? ble.getIntValue("notifyChunk") : 20, mtu - 3);
        for (int i = 0; i < frame.length; i += chunk) {
            sendRaw(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + chunk)));
        }
    }

    /** One notification of these bytes as they are (also how a faulty radio link can be played). */
    public void sendRaw(byte[] value) {
        if (notifier != null) notifier.accept(value);
    }

    private static void text(ByteArrayOutputStream out, String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        out.write(b.length);
        out.writeBytes(b);
    }

    private static int sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) s += b[i] & 0xFF;
        return s & 0xFF;
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
