/* Stand-in for what the camera SDK's native library talks to: the vendor's cloud and the cameras. A simulated
   world of accounts and devices (configs as JSON, states, credentials, firmware), seeded from sim-data.json
   (classpath com/lib/sim/sim-data.json, or the file named by the system property "sim.data"). FunSDK answers
   every call from this state; later parts add devices (addDevice), command handlers (cmds) and state. */
package com.lib.sim;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SimWorld {
    /** Error codes the simulated side answers with (negative arg1). */
    public static final int E_NO_DEV = -99987, E_OFFLINE = -10005, E_SLEEP = -11307, E_USER = -604101,
            E_PWD = -604102, E_DEV_PWD = -11301, E_NO_CONFIG = -11406, E_NO_UPGRADE = -11600, E_PARAM = -99999,
            E_TIMEOUT = -100000, E_RANDOM_TAKEN = -400009, E_DEV_ADDED = -604101, E_NO_LOGIN = -604000,
            E_CRY_NUM = -604300;
    /** No cloud record in the time asked (record playback). */
    public static final int E_NO_RECORD = -11700;
    /** Device states, as the cloud reports them. */
    public static final int OFFLINE = 0, AWAKE = 1, LIGHT_SLEEP = 2, WAKEABLE = 3, WAKE_UP = 4, DEEP_SLEEP = 5,
            PRE_SLEEP = 6;

    /** A failed call: its code goes back as the result message's arg1. */
    public static class SimError extends Exception {
        public final int code;

        public SimError(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    /** A device command (FunSDK.DevCmdGeneral) by command id: returns the reply JSON. */
    public interface CmdHandler {
        JSONObject run(Device dev, String jsonName, String data) throws SimError;
    }

    /** One simulated camera; its whole record is the seed's JSON object, changed in place. */
    public static final class Device {
        public final String id;
        public final JSONObject data;

        Device(String id, JSONObject data) {
            this.id = id;
            this.data = data;
        }

        public int state() {
            return data.getIntValue("state");
        }

        public void setState(int state) {
            data.put("state", state);
        }

        public boolean awake() {
            int s = state();
            return s == AWAKE || s == WAKEABLE || s == WAKE_UP;
        }

        /** Throws unless the device can answer a request (awake). */
        public Device reachable() throws SimError {
            if (state() == OFFLINE) throw new SimError(E_OFFLINE);
            if (!awake()) throw new SimError(E_SLEEP);
            return this;
        }

        public JSONObject configs() {
            return obj(data, "configs");
        }

        /** {"Name": name, name: config, "Ret": 100} — the form a device answers a config request in. */
        public JSONObject config(String name) throws SimError {
            Object cfg = configs().get(name);
            if (cfg == null) throw new SimError(E_NO_CONFIG);
            JSONObject reply = new JSONObject(true);
            reply.put("Name", name);
            reply.put(name, JSON.parse(JSON.toJSONString(cfg)));
            reply.put("Ret", 100);
            reply.put("SessionID", "0x" + Integer.toHexString(id.hashCode()));
            return reply;
        }

        /** Stores a config; the JSON may be the bare config or the {"Name":..., name: config} form. */
        public void setConfig(String name, String json) throws SimError {
            Object parsed;
            try {
                parsed = JSON.parse(json);
            } catch (RuntimeException e) {
                throw new SimError(E_PARAM);
            }
            if (parsed instanceof JSONObject && ((JSONObject) parsed).containsKey(name)) {
                parsed = ((JSONObject) parsed).get(name);
            }
            if (parsed == null) throw new SimError(E_PARAM);
            configs().put(name, parsed);
        }

        public JSONObject shadow() {
            return obj(data, "shadow");
        }

        /** The cloud's pending firmware for a module ("System", "Mcu"), or null. */
        public JSONObject upgrade(String module) {
            return obj(data, "upgrades").getJSONObject(module);
        }

        /** Installs a module's firmware: the version shows in SystemInfo / SystemInfoEx from then on. */
        public void install(String module, String version) {
            if ("System".equalsIgnoreCase(module)) {
                obj(configs(), "SystemInfo").put("SoftWareVersion", version);
            } else {
                JSONArray ex = obj(configs(), "SystemInfoEx").getJSONArray("ExModules");
                if (ex != null && !ex.isEmpty()) {
                    JSONArray modules = ex.getJSONObject(0).getJSONArray("Modules");
                    if (modules != null && !modules.isEmpty()) modules.getJSONObject(0).put("Version", version);
                }
            }
            obj(data, "upgrades").remove("System".equalsIgnoreCase(module) ? "System" : "Mcu");
        }
    }

    private static SimWorld instance;
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<Integer, CmdHandler> cmds = new LinkedHashMap<>();
    /** What the phone's radios reach besides the cameras: "wifi" networks, other "ble" advertisers. */
    public final JSONObject radio;

    private SimWorld(JSONObject seed) {
        JSONObject acc = obj(seed, "accounts");
        for (String user : acc.keySet()) accounts.put(user, acc.getJSONObject(user));
        JSONObject devs = obj(seed, "devices");
        for (String id : devs.keySet()) addDevice(id, devs.getJSONObject(id));
        radio = obj(seed, "radio");
        // 1020: read a config by command (SystemInfoEx and the like)
        cmds.put(1020, (dev, name, data) -> dev.config(name));
        SimLenses.install(cmds);
    }

    public static synchronized SimWorld get() {
        if (instance == null) {
            String file = System.getProperty("sim.data");
            try (InputStream in = file != null ? new FileInputStream(file)
                    : SimWorld.class.getResourceAsStream("sim-data.json")) {
                instance = new SimWorld(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the simulated world's seed", e);
            }
        }
        return instance;
    }

    /** Forgets all changes: the next get() reads the seed again. */
    public static synchronized void reset() {
        instance = null;
    }

    public Device addDevice(String id, JSONObject data) {
        Device dev = new Device(id, data);
        devices.put(id, dev);
        return dev;
    }

    public Device device(String id) throws SimError {
        Device dev = id == null ? null : devices.get(id);
        if (dev == null) throw new SimError(E_NO_DEV);
        return dev;
    }

    /** The account with this user name and password. */
    public JSONObject account(String user, String pwd) throws SimError {
        JSONObject acc = user == null ? null : accounts.get(user);
        if (acc == null) throw new SimError(E_USER);
        if (!acc.getString("password").equals(pwd)) throw new SimError(E_PWD);
        return acc;
    }

    static JSONObject obj(JSONObject parent, String key) {
        JSONObject o = parent.getJSONObject(key);
        if (o == null) {
            o = new JSONObject(true);
            parent.put(key, o);
        }
        return o;
    }
}
