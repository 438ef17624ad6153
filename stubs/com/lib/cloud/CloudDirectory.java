/* Stand-in for the camera SDK's native cloud-storage directory: searches a device's cloud records (the "cloud" list
   of its seed in com.lib.sim) and saves a record's thumbnail. Results go to the hUser's receiver as FunSDK's do. */
package com.lib.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.sim.SimMedia;
import com.lib.sim.SimWorld;

import java.util.List;

public final class CloudDirectory {
    private CloudDirectory() {
    }

    public static int SearchMediaByTime(int hUser, String devId, int chn, String type, int start, int end, int seq) {
        return SearchMediaByTimeV2(hUser, devId, chn, type, start, end, null, 0, seq);
    }

    /** CLOUD_SEARCH_MEDIA: arg1 the number of records of the channel (of the kind msgType asks for) overlapping
        start..end, str {"Start", "End", "Files": [{"Chn", "Start", "End"}]} in time order. */
    public static int SearchMediaByTimeV2(int hUser, String devId, int chn, String type, int start, int end,
                                          String msgType, int flag, int seq) {
        int what = EUIMSG.CLOUD_SEARCH_MEDIA;
        return FunSDK.call(hUser, what, devId, seq, w -> {
            List<long[]> found = SimMedia.records(devId, chn, start, end, msgType);
            JSONArray files = new JSONArray();
            for (long[] r : found) {
                JSONObject f = new JSONObject(true);
                f.put("Chn", chn);
                f.put("Start", SimMedia.time(r[0]));
                f.put("End", SimMedia.time(r[1]));
                files.add(f);
            }
            JSONObject out = new JSONObject(true);
            out.put("Start", SimMedia.time(start));
            out.put("End", SimMedia.time(end));
            out.put("Files", files);
            FunSDK.reply(hUser, what, files.size(), 0, out.toJSONString(), null, seq, 0);
        });
    }

    /** Saves the picture of the channel's record at time ("yyyy-MM-dd HH:mm:ss") to path, width by height:
        CLOUD_DOWNLOAD_THUMB with str = path, or an error when no record holds that time. */
    public static int DownloadThumbnail(int hUser, String devId, int chn, String time, String path, int width,
                                        int height, int seq) {
        int what = EUIMSG.CLOUD_DOWNLOAD_THUMB;
        return FunSDK.call(hUser, what, path, seq, w -> {
            long t = SimMedia.seconds(time);
            List<long[]> found = SimMedia.records(devId, chn, t, t, null);
            if (found.isEmpty()) found = SimMedia.records(devId, chn, t, t, SimMedia.SHORT_QUERY);
            if (found.isEmpty()) throw new SimWorld.SimError(SimWorld.E_NO_RECORD);
            SimMedia.thumbnail(devId, time, path, width, height);
            FunSDK.reply(hUser, what, 0, 0, path, null, seq, 0);
        });
    }
}
