/*
 * Picks the device IDs to query: the data center's device list when it holds any entries,
 * otherwise the IDs passed from JavaScript, copied into a new list.
 */
package com.xm.rn;

import com.facebook.react.bridge.ReadableArray;
import com.manager.db.DevDataCenter;

import java.util.ArrayList;
import java.util.List;

public class DevIdResolver {
    public static List<String> resolveDevIds(ReadableArray devIds) {
        List<String> ids = DevDataCenter.getInstance().getDevList();
        if (ids != null && ids.size() > 0) {
            return ids;
        }
        List<String> list = new ArrayList<>();
        // A null or empty array with no cached IDs yields an empty list, not null.
        if (devIds == null || devIds.size() < 1) return list;
        for (int i = 0; i < devIds.size(); i++) list.add(devIds.getString(i));
        return list;
    }
}
