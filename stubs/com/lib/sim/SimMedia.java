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
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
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
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), 320, 220, paint);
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
}
