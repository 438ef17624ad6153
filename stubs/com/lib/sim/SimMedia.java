/* Stand-in for the cameras' live stream and talk channel, as the camera SDK's native library meets them: a play
   handle per stream, a frame painted from the camera (a solid colour of its own with its serial and the time) into
   the render window and into snapshots, the stream's rate once a second, and the talk audio the camera receives. */
package com.lib.sim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.sim.SimWorld.Device;
import com.lib.sim.SimWorld.SimError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SimMedia {
    /** Bytes a second of the main (0) and extra (1) stream. */
    static final int[] RATES = {131072, 32768};
    static final int START_MS = 200, TICK_MS = 1000;

    static final class Stream {
        int hUser, stream, seq, volume, ticks;
        String devId;
        Object window;
        boolean paused, talk;
        // a record: its name, the spans it holds (seconds) and the position; local files count from 0
        String title;
        long[][] spans;
        long pos;
        int speed;
        boolean local;
        final Map<Integer, Integer> attrs = new ConcurrentHashMap<>();
    }

    private static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private static int nextHandle = 1;

    private SimMedia() {
    }

    private static synchronized int open(Stream s) {
        streams.put(nextHandle, s);
        return nextHandle++;
    }

    /** Opens the camera's live stream: START_PLAY (arg1 0, arg2 handle), its first frame in the window, then
        ON_PLAY_INFO every second while playing (arg1 bytes that second, str the camera's time). */
    public static int realPlay(int hUser, String devId, int chn, int streamType, Object window, int seq) throws SimError {
        SimWorld.Device d = SimWorld.get().device(devId).reachable();
        // the library logs in with the login it holds for the device, when it holds one
        String[] login = SimLan.localUser(devId);
        if (login != null && !(login[0].equals(d.data.getString("user")) && login[1].equals(d.data.getString("password")))) {
            throw new SimError(SimWorld.E_DEV_PWD);
        }
        Stream s = new Stream();
        s.hUser = hUser;
        s.devId = devId;
        s.stream = streamType == 1 ? 1 : 0;
        s.window = window;
        s.seq = seq;
        int handle = open(s);
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> {
            if (window instanceof ImageView) ((ImageView) window).setImageBitmap(frame(devId));
            FunSDK.reply(hUser, EUIMSG.START_PLAY, 0, handle, devId, null, seq, 0);
            tick(main, handle);
        }, START_MS);
        return handle;
    }

    private static void tick(Handler main, int handle) {
        main.postDelayed(() -> {
            Stream s = streams.get(handle);
            if (s == null) return;
            if (!s.paused) {
                int bytes = RATES[s.stream] + (s.ticks++ * 7919) % 4096;
                String time = s.spans != null ? advance(s) : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                FunSDK.reply(s.hUser, EUIMSG.ON_PLAY_INFO, bytes, handle, time, null, s.seq, 0);
            }
            tick(main, handle);
        }, TICK_MS);
    }

    public static int stop(int handle) {
        return streams.remove(handle) != null ? 0 : SimWorld.E_PARAM;
    }

    public static int pause(int handle, boolean pause) {
        Stream s = streams.get(handle);
        if (s == null) return SimWorld.E_PARAM;
        s.paused = pause;
        return 0;
    }

    public static int setSound(int handle, int volume) {
        Stream s = streams.get(handle);
        if (s == null) return SimWorld.E_PARAM;
        s.volume = volume;
        return 0;
    }

    /** The stream's current frame: the camera's colour, its serial and the time. */
    static Bitmap frame(String devId) {
        return frame(devId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    static Bitmap frame(String devId, String time) {
        Bitmap bmp = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        int h = devId.hashCode();
        // dark enough for white text
        canvas.drawColor(Color.rgb(40 + (h & 0x7F), 40 + ((h >> 8) & 0x7F), 40 + ((h >> 16) & 0x7F)));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(devId, 320, 170, paint);
        paint.setTextSize(24);
        canvas.drawText(time, 320, 220, paint);
        return bmp;
    }

    /** Saves the playing stream's current frame as an image (PNG, or JPEG for a .jpg path): SAVE_IMAGE_FILE,
        str = the path. */
    public static void snap(int handle, String path) throws SimError {
        Stream s = streams.get(handle);
        if (s == null || path == null) throw new SimError(SimWorld.E_PARAM);
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        boolean jpeg = path.toLowerCase(Locale.US).endsWith(".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            frame(s.devId).compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            throw new SimError(SimWorld.E_PARAM);
        }
        FunSDK.reply(s.hUser, EUIMSG.SAVE_IMAGE_FILE, 0, handle, path, null, s.seq, 0);
    }

    /** Opens the camera's talk channel (one or both directions): START_TALK; the camera counts the audio it gets. */
    public static int startTalk(int hUser, String devId, boolean both, int seq) throws SimError {
        Device d = SimWorld.get().device(devId).reachable();
        JSONObject talk = new JSONObject(true);
        talk.put("open", true);
        talk.put("duplex", both ? 2 : 1);
        talk.put("bytes", 0L);
        d.data.put("talk", talk);
        Stream s = new Stream();
        s.hUser = hUser;
        s.devId = devId;
        s.talk = true;
        int handle = open(s);
        FunSDK.reply(hUser, EUIMSG.START_TALK, 0, handle, devId, null, seq, 0);
        return handle;
    }

    public static int sendTalk(String devId, int size) {
        Device d = SimWorld.get().devices.get(devId);
        JSONObject talk = d == null ? null : d.data.getJSONObject("talk");
        if (talk == null || !talk.getBooleanValue("open")) return SimWorld.E_PARAM;
        synchronized (talk) {
            talk.put("bytes", talk.getLongValue("bytes") + size);
        }
        return 0;
    }

    public static int stopTalk(int handle) {
        Stream s = streams.remove(handle);
        if (s == null || !s.talk) return SimWorld.E_PARAM;
        Device d = SimWorld.get().devices.get(s.devId);
        if (d != null && d.data.getJSONObject("talk") != null) d.data.getJSONObject("talk").put("open", false);
        return 0;
    }

    // ---- records: a device's cloud records (its "cloud" list in the seed) and local record files ----

    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** Bytes a second of a local record file. */
    public static final int LOCAL_RATE = 1024;
    /** The query message that asks for short (event) clips instead of continuous records. */
    public static final String SHORT_QUERY = "MSG_SHORT_VIDEO_QUERY_REQ";

    public static synchronized String time(long seconds) {
        return TIME.format(new Date(seconds * 1000));
    }

    public static synchronized long seconds(String time) throws SimError {
        try {
            return TIME.parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new SimError(SimWorld.E_PARAM);
        }
    }

    /** The device's records of one channel and kind that overlap from..to, in time order: {start, end}. */
    public static java.util.List<long[]> records(String devId, int chn, long from, long to, String msgType) throws SimError {
        com.alibaba.fastjson.JSONArray all = SimWorld.get().device(devId).data.getJSONArray("cloud");
        java.util.List<long[]> out = new java.util.ArrayList<>();
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject r = all.getJSONObject(i);
            long start = seconds(r.getString("start")), end = seconds(r.getString("end"));
            if (r.getIntValue("chn") == chn && r.getBooleanValue("short") == SHORT_QUERY.equals(msgType)
                    && start <= to && end >= from) out.add(new long[]{start, end});
        }
        out.sort((a, b) -> Long.compare(a[0], b[0]));
        return out;
    }

    /** Plays a channel's cloud records from start to end: as realPlay, the window showing the record's time. */
    public static int cloudPlay(int hUser, String devId, int chn, String stream, long start, long end, String msgType,
                                Object window, int seq) throws SimError {
        java.util.List<long[]> found = records(devId, chn, start, end, msgType);
        if (found.isEmpty()) throw new SimError(SimWorld.E_NO_RECORD);
        Stream s = new Stream();
        s.title = devId;
        s.spans = found.toArray(new long[0][]);
        s.pos = Math.max(start, s.spans[0][0]);
        s.spans[s.spans.length - 1][1] = Math.min(end, s.spans[s.spans.length - 1][1]);
        return openRecord(s, hUser, "Sub".equals(stream) ? 1 : 0, window, seq);
    }

    /** Plays a local record file (LOCAL_RATE bytes a second); the time shown counts from its start. */
    public static int localPlay(int hUser, String path, Object window, int seq) throws SimError {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) throw new SimError(SimWorld.E_PARAM);
        Stream s = new Stream();
        s.title = file.getName();
        s.local = true;
        s.spans = new long[][]{{0, file.length() / LOCAL_RATE}};
        return openRecord(s, hUser, 0, window, seq);
    }

    private static int openRecord(Stream s, int hUser, int stream, Object window, int seq) {
        s.hUser = hUser;
        s.devId = s.title;
        s.stream = stream;
        s.window = window;
        s.seq = seq;
        int handle = open(s);
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> {
            show(s);
            FunSDK.reply(hUser, EUIMSG.START_PLAY, 0, handle, s.title, null, seq, 0);
            tick(main, handle);
        }, START_MS);
        return handle;
    }

    private static String recordTime(Stream s) {
        return s.local ? String.format(Locale.US, "%02d:%02d:%02d", s.pos / 3600, s.pos / 60 % 60, s.pos % 60) : time(s.pos);
    }

    private static void show(Stream s) {
        if (s.window instanceof ImageView) ((ImageView) s.window).setImageBitmap(frame(s.title, recordTime(s)));
    }

    /** One second of a record: the time shown, then the position moves on (over gaps between records). */
    private static String advance(Stream s) {
        String shown = recordTime(s);
        show(s);
        long next = s.pos + (s.speed > 0 ? 1L << s.speed : 1);
        for (long[] span : s.spans) {
            if (next < span[1]) {
                s.pos = Math.max(next, span[0]);
                return shown;
            }
        }
        s.pos = s.spans[s.spans.length - 1][1];
        return shown;
    }

    /** Moves a record to abs (the library's time) or, when abs is 0, to add seconds from its start: SEEK_TO_TIME. */
    public static int seek(int handle, int add, int abs) {
        Stream s = streams.get(handle);
        if (s == null || s.spans == null) return SimWorld.E_PARAM;
        long to = abs != 0 ? abs : s.spans[0][0] + add;
        if (to < s.spans[0][0] || to > s.spans[s.spans.length - 1][1]) return SimWorld.E_PARAM;
        s.pos = to;
        show(s);
        FunSDK.reply(s.hUser, EUIMSG.SEEK_TO_TIME, 0, handle, recordTime(s), null, s.seq, 0);
        return 0;
    }

    public static int setAttr(int handle, int attr, int value) {
        Stream s = streams.get(handle);
        if (s == null) return SimWorld.E_PARAM;
        s.attrs.put(attr, value);
        return 0;
    }

    public static int setSpeed(int handle, int speed) {
        Stream s = streams.get(handle);
        if (s == null || s.spans == null) return SimWorld.E_PARAM;
        s.speed = speed;
        return 0;
    }

    /** Saves the picture of a device's record at a time, width by height, as JPEG. */
    public static void thumbnail(String devId, String time, String path, int width, int height) throws SimError {
        Bitmap bmp = Bitmap.createScaledBitmap(frame(devId, time), width, height, true);
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new SimError(SimWorld.E_PARAM);
        }
    }
}
