package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The cloud records a search found, in time order, and the day searched. A search result is
 * {"Start": time, "End": time, "Files": [{"Chn", "Start", "End"}, ...]}.
 */
public class CloudMediaFilesBean {
    /** The channel searched. */
    public int chnId;
    private final Calendar searchCalendar;
    private final List<CloudMediaFileInfoBean> fileList = new ArrayList<>();

    /**
     * The calendar is kept, not copied: parseJson changes the caller's object.
     */
    public CloudMediaFilesBean(Calendar searchCalendar) {
        this.searchCalendar = searchCalendar;
    }

    /** Adds the files of a search result; false when the text is not one. */
    public boolean parseJson(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            // A text without a Files array is not a result, and nothing is changed.
            JSONArray files = obj == null ? null : obj.getJSONArray("Files");
            if (files == null) {
                return false;
            }
            // Parsed before any file is added, so a missing or bad Start returns false with the
            // list untouched.
            searchCalendar.setTime(new SimpleDateFormat(CloudMediaFileInfoBean.TIME_FORMAT, Locale.US)
                    .parse(obj.getString("Start")));
            // Adds to what earlier results left. A bad file returns false but keeps the files
            // added before it.
            for (int i = 0; i < files.size(); i++) {
                JSONObject f = files.getJSONObject(i);
                fileList.add(new CloudMediaFileInfoBean(f.getIntValue("Chn"), f.getString("Start"), f.getString("End")));
            }
            return true;
        } catch (RuntimeException | ParseException e) {
            return false;
        }
    }

    public int getFileNum() {
        return fileList.size();
    }

    public List<CloudMediaFileInfoBean> getFileList() {
        return fileList;
    }

    /** The start of the last search. */
    public Calendar getSearchCalendar() {
        return searchCalendar;
    }

    /**
     * Clears only the files; the search calendar keeps the last Start.
     */
    public void clearData() {
        fileList.clear();
    }
}
