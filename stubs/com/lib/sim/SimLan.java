/* Stand-in for the cameras' side of provisioning and of the local network, as the camera SDK's native library
   meets it: a waiting (unprovisioned) camera joins the Wi-Fi named in a QR code it is shown or in a quick-set
   broadcast, then answers LAN searches and TCP probes, hands out its random credentials once, takes a low-power
   login (issuing its token) and is bound to a cloud account. Everything lives in the device's JSON. */
package com.lib.sim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sim.SimWorld.Device;
import com.lib.sim.SimWorld.SimError;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SimLan {
    /** The LAN is this machine; cameras listen on the SDK's port. */
    public static final String LAN_IP = "127.0.0.1";
    public static final int PORT = 34567;
    /** How long a camera takes to join, and how long a QR session waits for one, ms. */
    static final int JOIN_MS = 500, QR_WAIT_MS = 3000;
    private static final SecureRandom random = new SecureRandom();
    /** The QR content each handle is showing, while it listens. */
    private static final Map<Integer, String> qrSessions = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> quickSessions = new ConcurrentHashMap<>();
    /** The library's local cache per device: {user, password} from the random fetch, and the login token. */
    private static final Map<String, String[]> localUsers = new ConcurrentHashMap<>();
    private static final Map<String, String> localTokens = new ConcurrentHashMap<>();

    private SimLan() {
    }

    /** Reads a "WIFI:S:..;T:..;P:..;M:..;I:..;;" content into its fields (backslash escapes \ ; , : "). */
    public static Map<String, String> parseQr(String content) {
        Map<String, String> out = new ConcurrentHashMap<>();
        if (content == null || !content.startsWith("WIFI:")) return out;
        StringBuilder cur = new StringBuilder();
        String key = null;
        for (int i = 5; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '\\' && i + 1 < content.length()) {
                cur.append(content.charAt(++i));
            } else if (c == ':' && key == null) {
                key = cur.toString();
                cur.setLength(0);
            } else if (c == ';') {
                if (key != null) out.put(key, cur.toString());
                key = null;
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        return out;
    }

    /** The first waiting camera joins the network, when one is named: it gets the LAN address and fresh random
        credentials, and wakes. */
    static synchronized Device join(String ssid, String pwd) {
        if (ssid == null || ssid.isEmpty()) return null;
        for (Device d : SimWorld.get().devices.values()) {
            if (!d.data.getBooleanValue("unprovisioned")) continue;
            JSONObject wifi = new JSONObject(true);
            wifi.put("ssid", ssid);
            wifi.put("password", pwd);
            d.data.put("wifi", wifi);
            JSONObject lan = new JSONObject(true);
            lan.put("ip", LAN_IP);
            lan.put("port", PORT);
            d.data.put("lan", lan);
            d.data.put("user", "u" + hex(3));
            d.data.put("password", hex(6));
            d.data.put("randomPending", true);
            d.data.put("unprovisioned", false);
            d.setState(SimWorld.AWAKE);
            return d;
        }
        return null;
    }

    private static String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    private static JSONObject found(Device d, boolean withIp) {
        JSONObject o = new JSONObject(true);
        o.put("devId", d.id);
        o.put("mac", d.data.getString("mac"));
        if (withIp) o.put("ip", d.data.getJSONObject("lan").getString("ip"));
        return o;
    }

    /** Shows a QR content to the waiting cameras: after JOIN_MS one that read it has joined (devId, mac); with
        none by QR_WAIT_MS the session ends with E_TIMEOUT. Showing the same content again keeps the session. */
    public static int startQr(int hUser, String content, int seq) {
        if (content.equals(qrSessions.put(hUser, content))) return 0;
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> {
            if (!content.equals(qrSessions.get(hUser))) return;
            Map<String, String> qr = parseQr(content);
            Device d = join(qr.get("S"), qr.get("P"));
            if (d != null) {
                qrSessions.remove(hUser);
                FunSDK.reply(hUser, EUIMSG.DEV_SET_WIFI_BY_QR, 0, d.id, found(d, false), seq);
            }
        }, JOIN_MS);
        main.postDelayed(() -> {
            if (qrSessions.remove(hUser, content)) FunSDK.reply(hUser, EUIMSG.DEV_SET_WIFI_BY_QR, SimWorld.E_TIMEOUT, null, null, seq);
        }, QR_WAIT_MS);
        return 0;
    }

    public static void stopQr(int hUser) {
        qrSessions.remove(hUser);
    }

    /** Broadcasts the Wi-Fi settings: a waiting camera joins and answers (devId, mac, ip); none in time: E_TIMEOUT. */
    public static int startQuick(int hUser, String ssid, String pwd, int timeoutMs, int seq) {
        quickSessions.put(hUser, seq);
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> {
            if (!Integer.valueOf(seq).equals(quickSessions.get(hUser))) return;
            Device d = join(ssid, pwd);
            if (d != null) {
                quickSessions.remove(hUser);
                FunSDK.reply(hUser, EUIMSG.DEV_QUICK_SET_WIFI, 0, d.id, found(d, true), seq);
            }
        }, JOIN_MS);
        main.postDelayed(() -> {
            if (quickSessions.remove(hUser, seq)) FunSDK.reply(hUser, EUIMSG.DEV_QUICK_SET_WIFI, SimWorld.E_TIMEOUT, null, null, seq);
        }, timeoutMs);
        return 0;
    }

    public static void stopQuick(int hUser) {
        quickSessions.remove(hUser);
    }

    private static Device onLan(String devId) {
        Device d = SimWorld.get().devices.get(devId);
        return d != null && d.data.getJSONObject("lan") != null && d.state() != SimWorld.OFFLINE ? d : null;
    }

    /** Finds the camera on the LAN: 1 and its entry written into out, or 0. */
    public static int search(String devId, byte[] out) {
        Device d = onLan(devId);
        if (d == null) return 0;
        SDK_CONFIG_NET_COMMON_V2 net = new SDK_CONFIG_NET_COMMON_V2();
        String[] ip = d.data.getJSONObject("lan").getString("ip").split("\\.");
        net.st_01_HostIP.setIp(Integer.parseInt(ip[0]), Integer.parseInt(ip[1]), Integer.parseInt(ip[2]), Integer.parseInt(ip[3]));
        net.st_05_TCPPort = d.data.getJSONObject("lan").getIntValue("port");
        G.SetValue(net.st_13_sMac, d.data.getString("mac"));
        G.SetValue(net.st_14_sSn, d.id);
        byte[] bytes = G.ObjToBytes(net);
        System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, out.length));
        return 1;
    }

    /** 1 when the entry's serial is a camera on the LAN listening at the entry's address and port, else 0. */
    public static int probe(byte[] entry) {
        SDK_CONFIG_NET_COMMON_V2 net = new SDK_CONFIG_NET_COMMON_V2();
        G.BytesToObj(net, entry);
        Device d = onLan(G.ToString(net.st_14_sSn));
        if (d == null) return 0;
        JSONObject lan = d.data.getJSONObject("lan");
        return lan.getString("ip").equals(net.st_01_HostIP.getIp()) && lan.getIntValue("port") == net.st_05_TCPPort ? 1 : 0;
    }

    /** The camera's random credentials, handed out once after it joined ({user, pwd}); later: E_RANDOM_TAKEN. */
    public static JSONObject randomUser(String devId) throws SimError {
        Device d = SimWorld.get().device(devId).reachable();
        if (d.data.getJSONObject("lan") == null) throw new SimError(SimWorld.E_OFFLINE);
        if (!d.data.getBooleanValue("randomPending")) throw new SimError(SimWorld.E_RANDOM_TAKEN);
        d.data.put("randomPending", false);
        localUsers.put(devId, new String[]{d.data.getString("user"), d.data.getString("password")});
        JSONObject o = new JSONObject(true);
        o.put("user", d.data.getString("user"));
        o.put("pwd", d.data.getString("password"));
        return o;
    }

    /** Logs in with the cached credentials; the camera issues its token (made on first login) into the cache. */
    public static void lowPowerLogin(String devId) throws SimError {
        Device d = SimWorld.get().device(devId).reachable();
        String[] user = localUsers.get(devId);
        if (user == null || !user[0].equals(d.data.getString("user")) || !user[1].equals(d.data.getString("password"))) {
            throw new SimError(SimWorld.E_DEV_PWD);
        }
        String token = d.data.getString("token");
        if (token == null || token.isEmpty()) {
            token = "dt-" + hex(8);
            d.data.put("token", token);
        }
        d.data.put("loggedIn", true);
        localTokens.put(devId, token);
    }

    /** The app's local copy of a device's login and token (set after a BLE set-up). */
    public static void setLocal(String devId, String user, String pwd, String token) {
        localUsers.put(devId, new String[]{user, pwd});
        if (token != null) localTokens.put(devId, token);
    }

    /** The login the library holds for a device ({user, password}), or null. */
    public static String[] localUser(String devId) {
        return localUsers.get(devId);
    }

    public static String localToken(String devId) {
        return localTokens.getOrDefault(devId, "");
    }

    /** Binds a device to the account of this access token; a crypt number, when given, must be the device's. */
    public static JSONObject addDevice(String accessToken, String devJson) throws SimError {
        JSONObject req = JSON.parseObject(devJson);
        SimWorld w = SimWorld.get();
        JSONObject acc = null;
        for (JSONObject a : w.accounts.values()) {
            if (accessToken != null && accessToken.equals(a.getString("accessToken"))) acc = a;
        }
        if (acc == null) throw new SimError(SimWorld.E_NO_LOGIN);
        Device d = w.device(req.getString("devId"));
        if (acc.getJSONArray("devices").contains(d.id)) throw new SimError(SimWorld.E_DEV_ADDED);
        String cry = req.getString("cloudCryNum");
        JSONObject own = d.configs().getJSONObject("GetCloudCryNum");
        if (cry != null && !cry.isEmpty() && (own == null || !cry.equals(own.getString("CloudCryNum")))) {
            throw new SimError(SimWorld.E_CRY_NUM);
        }
        acc.getJSONArray("devices").add(d.id);
        JSONObject o = new JSONObject(true);
        o.put("devId", d.id);
        o.put("devName", d.data.getString("name"));
        return o;
    }
}
