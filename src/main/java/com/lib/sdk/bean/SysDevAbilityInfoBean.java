package com.lib.sdk.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One device's abilities as the cloud reports them (name -> value), and the request that asks for them.
 */
public class SysDevAbilityInfoBean {
    private final String devId;
    /**
     * Keeps values from every reply; a later reply overwrites only the names it carries.
     */
    private final HashMap<String, Object> configSupports = new HashMap<>();
    private int devType;
    private int localFlowState;
    private String packageName;
    /** The ability names the last request asked for. */
    private String[] askedCaps = new String[0];

    public SysDevAbilityInfoBean(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public int getDevType() {
        return devType;
    }

    /** The device's local data-flow state as the cloud last reported it (0 when it did not). */
    public int getLocalFlowState() {
        return localFlowState;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** The abilities received so far (a HashMap: the batch request writes defaults into it). */
    public Map<String, Object> getConfigSupports() {
        return configSupports;
    }

    /** True when every ability the last request named is supported. */
    public boolean isConfigSupport() {
        for (String cap : askedCaps) {
            if (!isConfigSupport(cap)) {
                return false;
            }
        }
        // A request that named nothing counts as unsupported rather than as vacuously true.
        return askedCaps.length > 0;
    }

    public boolean isConfigSupport(String key) {
        return isConfigSupport(key, false);
    }

    /** The ability's value as a flag (true, "true" or a non-zero number); def when the cloud has not reported it. */
    public boolean isConfigSupport(String key, boolean def) {
        Object value = configSupports.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // 1 and 2 are true and 0 is false; fractions are cut toward zero first, so 0.5 is
            // false.
            return ((Number) value).intValue() != 0;
        }
        // Any other text, such as "1" or "yes", is false; only a name the cloud has not reported
        // falls back to def.
        return value == null ? def : "true".equalsIgnoreCase(value.toString());
    }

    /** The request for this device: {"ver": 2, "caps": [names, none = all], "appType", "snList": [{"tp", "sn"}]}. */
    public String getSendJson(Context context, String... caps) {
        // Remembered so that isConfigSupport() checks exactly the names asked for; null becomes an
        // empty list.
        askedCaps = caps == null ? new String[0] : caps;
        // Ordered, so the keys go out in the order they are written.
        JSONObject json = new JSONObject(true);
        json.put("ver", 2);
        json.put("caps", askedCaps);
        // The app's own package name unless setPackageName gave a real one.
        json.put("appType", StringUtils.isStringNULL(packageName) && context != null ? context.getPackageName() : packageName);
        JSONObject sn = new JSONObject(true);
        sn.put("tp", devType);
        sn.put("sn", devId);
        JSONArray snList = new JSONArray();
        snList.add(sn);
        json.put("snList", snList);
        return json.toJSONString();
    }

    /** Takes in one device's answer ({"sn", "tp", "caps": {name: value}, "flowState"}); false when it is not JSON. */
    public boolean parseJson(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj == null) {
                return false;
            }
            // A missing tp or flowState reads as 0.
            devType = obj.getIntValue("tp");
            localFlowState = obj.getIntValue("flowState");
            JSONObject caps = obj.getJSONObject("caps");
            if (caps != null) {
                // Merged, so names absent from this reply keep their earlier values.
                configSupports.putAll(caps);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
