/* Stand-in for the multi-lens cameras' command handling (part of the simulated world). A device's "lenses" record
   holds its focal lengths (SensorFL, mm) with each lens's picture offsets, and per stream the current lens (Sensor)
   and zoom (Times). Command 3034 reads (OPSensorFLGet, OPSensorGet), 3032 sets (OPSensorSwitch: a lens, or a zoom
   alone; OPScaleTimesSwitch: a zoom, optionally for all streams). A zoom picks the longest lens whose focal length,
   over the first lens's, is within it. Names may carry a channel suffix ".[n]"; replies use the name as sent. */
package com.lib.sim;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class SimLenses {
    private SimLenses() {
    }

    static void install(Map<Integer, SimWorld.CmdHandler> cmds) {
        cmds.put(3034, SimLenses::get);
        cmds.put(3032, SimLenses::set);
    }

    private static JSONObject lenses(SimWorld.Device dev) throws SimWorld.SimError {
        JSONObject l = dev.data.getJSONObject("lenses");
        if (l == null) throw new SimWorld.SimError(SimWorld.E_NO_CONFIG);
        return l;
    }

    private static String base(String name) {
        int i = name.indexOf(".[");
        return i < 0 ? name : name.substring(0, i);
    }

    private static JSONArray items(String name, String data) throws SimWorld.SimError {
        try {
            JSONArray a = JSON.parseObject(data).getJSONArray(name);
            if (a == null || a.isEmpty()) throw new SimWorld.SimError(SimWorld.E_PARAM);
            return a;
        } catch (RuntimeException e) {
            throw new SimWorld.SimError(SimWorld.E_PARAM);
        }
    }

    private static JSONObject reply(String name, Object value) {
        JSONObject r = new JSONObject(true);
        r.put("Name", name);
        if (value != null) r.put(name, value);
        r.put("Ret", 100);
        return r;
    }

    private static JSONObject get(SimWorld.Device dev, String name, String data) throws SimWorld.SimError {
        JSONObject l = lenses(dev);
        JSONArray out = new JSONArray();
        if (base(name).equals("OPSensorFLGet")) {
            JSONObject fl = new JSONObject(true);
            for (String k : new String[]{"SensorFL", "OffsetX", "OffsetY"}) fl.put(k, l.get(k));
            out.add(fl);
        } else if (base(name).equals("OPSensorGet")) {
            for (Object o : items(name, data)) {
                int s = stream(l, ((JSONObject) o).getIntValue("StreamType"));
                JSONObject info = new JSONObject(true);
                info.put("Sensor", l.getJSONArray("Sensor").get(s));
                info.put("StreamType", s);
                info.put("Times", l.getJSONArray("Times").get(s));
                out.add(info);
            }
        } else {
            throw new SimWorld.SimError(SimWorld.E_PARAM);
        }
        return reply(name, out);
    }

    private static JSONObject set(SimWorld.Device dev, String name, String data) throws SimWorld.SimError {
        JSONObject l = lenses(dev);
        JSONArray fl = l.getJSONArray("SensorFL");
        for (Object o : items(name, data)) {
            JSONObject it = (JSONObject) o;
            int s = stream(l, it.getIntValue("StreamType"));
            if (base(name).equals("OPSensorSwitch") && it.containsKey("Sensor")) {
                int sensor = it.getIntValue("Sensor");
                if (sensor < 0 || sensor >= fl.size()) throw new SimWorld.SimError(SimWorld.E_PARAM);
                l.getJSONArray("Sensor").set(s, sensor);
                l.getJSONArray("Times").set(s, fl.getFloatValue(sensor) / fl.getFloatValue(0));
            } else if (base(name).equals("OPSensorSwitch") || base(name).equals("OPScaleTimesSwitch")) {
                float times = it.getFloatValue("Times");
                if (times < 1) throw new SimWorld.SimError(SimWorld.E_PARAM);
                boolean all = it.getIntValue("StreamSync") == 1;
                for (int k = 0; k < l.getJSONArray("Times").size(); k++) {
                    if (k != s && !all) continue;
                    l.getJSONArray("Times").set(k, times);
                    int lens = 0;
                    for (int i = 0; i < fl.size(); i++) if (fl.getFloatValue(i) / fl.getFloatValue(0) <= times) lens = i;
                    l.getJSONArray("Sensor").set(k, lens);
                }
            } else {
                throw new SimWorld.SimError(SimWorld.E_PARAM);
            }
        }
        return reply(name, null);
    }

    private static int stream(JSONObject l, int s) throws SimWorld.SimError {
        if (s < 0 || s >= l.getJSONArray("Sensor").size()) throw new SimWorld.SimError(SimWorld.E_PARAM);
        return s;
    }
}
