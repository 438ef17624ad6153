package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A device config or command in the SDK's JSON form {"Name": name, "SessionID": id, name: data}.
 */
public class HandleConfigData<T> {
    private Object obj;

    /** The JSON to send. */
    public static String getSendData(String name, String sessionId, Object data) {
        // true keeps insertion order, so Name and SessionID come first in the text sent.
        JSONObject o = new JSONObject(true);
        o.put("Name", name);
        o.put("SessionID", sessionId);
        o.put(name, data);
        return o.toJSONString();
    }

    /**
     * Reads the value under the reply's Name as beanClass: an ArrayList of beans for an array, one bean for an
     * object. False when the reply is not JSON or holds no such value.
     */
    public boolean getDataObj(String json, Class<?> beanClass) {
        // Cleared first, so a failed parse never leaves the previous reply's object behind.
        obj = null;
        try {
            JSONObject o = JSON.parseObject(json);
            // A reply without Name, or with nothing under that name, leaves obj null and returns
            // false.
            Object value = o == null || o.getString("Name") == null ? null : o.get(o.getString("Name"));
            if (value instanceof JSONArray) {
                // {"Name":"X","X":[{...},{...}]} gives a list of two beans.
                obj = JSON.parseArray(((JSONArray) value).toJSONString(), beanClass);
            } else if (value instanceof JSONObject) {
                obj = ((JSONObject) value).toJavaObject(beanClass);
            }
        } catch (RuntimeException e) {
            return false;
        }
        return obj != null;
    }

    public Object getObj() {
        return obj;
    }
}
