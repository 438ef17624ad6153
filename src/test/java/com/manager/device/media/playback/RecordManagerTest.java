/*
 * Drives the cloud and local record managers through the simulated SDK and checks what reaches one
 * shared listener. Each test calls a manager, then advances the Robolectric main looper by a set
 * number of milliseconds with idle, since replies and play time updates arrive only as that clock
 * moves. The listener appends a short string per callback to events, which the test compares in
 * order. Search and seek replies are also kept in results, so the search JSON can be passed back
 * to getRecordTimes. SimWorld is reset before and after each test.
 */
package com.manager.device.media.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sim.SimWorld;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.attribute.RecordPlayerAttribute;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Cloud record search, timeline, play, seek and thumbnails, and local record play, pause and seek, against the
    simulated camera's records (stubs/com/lib/sim/sim-data.json, device ...0002) and a record file made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordManagerTest {
    private static final String DEV = "a1b2c3d4e5f60002";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Callback log in arrival order: "state N", "time T", "failed E", or the message id and arg1
     * with the seek time for seeks. Tests clear it before each step they check.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * MsgContent of each search or seek reply, in the same order as their events;
     * results.get(0).str is the day search's JSON.
     */
    private final List<MsgContent> results = new ArrayList<>();
    /**
     * Container the cloud manager draws into; the play test reads its first child as the ImageView
     * showing the frame.
     */
    private FrameLayout parent;

    private final MediaManager.OnMediaManagerExListener listener = new MediaManager.OnMediaManagerExListener() {
        @Override
        public void OnFunSDKResult(PlayerAttribute attribute, Message message, MsgContent ex) {
            // Only search and seek replies are logged, and every other SDK message is dropped, so
            // the expected lists stay short.
            if (message.what == EUIMSG.CLOUD_SEARCH_MEDIA || message.what == EUIMSG.SEEK_TO_TIME) {
                // The seek time from ex.str is appended only for seeks, so a search logs as its
                // id, a space, arg1 and a trailing space.
                events.add(message.what + " " + message.arg1 + " " + (message.what == EUIMSG.SEEK_TO_TIME ? ex.str : ""));
                results.add(ex);
            }
        }

        @Override
        public void onMediaPlayState(PlayerAttribute attribute, int state) {
            events.add("state " + state);
        }

        @Override
        public void onShowRateAndTime(PlayerAttribute attribute, boolean showTime, String time, long rate) {
            events.add("time " + time);
        }

        @Override
        public void onPlayStateClick(View view) {
        }

        @Override
        public void onFailed(PlayerAttribute attribute, int msgId, int errorId) {
            events.add("failed " + errorId);
        }

        @Override
        public void onVideoBufferEnd(PlayerAttribute attribute, MsgContent msgContent) {
        }
    };

    @Before
    public void setUp() {
        SimWorld.reset();
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SimWorld.reset();
    }

    /**
     * Advances the main looper's clock by ms and runs every task due in that span. In these tests
     * the time events come about a second apart, so 2300 ms covers the start plus two of them.
     */
    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds a cloud manager for the simulated camera with the given record length type and with
     * the shared listener attached.
     */
    private CloudRecordManager cloud(RecordPlayerAttribute.RECORD_LEN_TYPE type) {
        RecordPlayerAttribute attr = new RecordPlayerAttribute(DEV);
        attr.setRecordLenType(type);
        CloudRecordManager manager = new CloudRecordManager(parent, attr);
        manager.setOnMediaManagerListener(listener);
        return manager;
    }

    /**
     * clear() first zeroes every field, milliseconds included, so the Calendar is exactly h:m:00
     * on the day the tests search. Calendar.MAY is used because months count from zero.
     */
    private static Calendar at(int h, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MAY, 10, h, m, 0);
        return c;
    }

    @Test
    public void cloudDaySearchTimelinePlaySeekAndThumbnail() throws Exception {
        CloudRecordManager manager = cloud(RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_NORMAL);
        manager.searchFileByTime(new int[]{2024, 5, 10});
        idle(10);
        assertEquals(List.of(EUIMSG.CLOUD_SEARCH_MEDIA + " 2 "), events);
        // The search JSON is passed back in. The returned array has one byte per two minutes of
        // the day, so 08:00 is minute 480 and falls in byte 240.
        byte[] times = manager.getRecordTimes(0, null, results.get(0).str, 0);
        // 08:00:30-08:03:00 marks minutes 480-482, 08:10:00-08:10:50 minute 490
        assertEquals(0x11, times[240]);
        // 08:02 is minute 482, the low bit of byte 241. The end at exactly 08:03:00 leaves minute
        // 483 unmarked, so the byte is 0x01 rather than 0x11.
        assertEquals(0x01, times[241]);
        assertEquals(0x01, times[245]);
        // Counting set bits over all 720 bytes proves nothing else is marked: minutes 480, 481,
        // 482 and 490 make 4.
        int marked = 0;
        for (byte b : times) marked += Integer.bitCount(b & 0xFF);
        assertEquals(4, marked);
        // Start and end are in seconds from midnight, for the first record's start and the last
        // record's end: 8*3600+30 = 28830 and 8*3600+10*60+50 = 29450.
        assertEquals(8 * 3600 + 30, manager.getStartTimes());
        assertEquals(8 * 3600 + 10 * 60 + 50, manager.getEndTimes());

        events.clear();
        // A play request from 08:00 begins at 08:00:30, the first record's start, as the first
        // time event shows.
        manager.startPlay(at(8, 0), at(8, 20));
        idle(1300);
        assertEquals(List.of("state " + PlayerAttribute.E_STATE_PlAY, "time 2024-05-10 08:00:30"), events);
        // The frame is read back from the ImageView the manager added as the parent's first child.
        Bitmap frame = ((android.graphics.drawable.BitmapDrawable) ((ImageView) parent.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(640, frame.getWidth());

        events.clear();
        // A seek while playing is answered by a SEEK_TO_TIME reply with arg1 0 and the target
        // time, followed by a time event at that time.
        manager.seekToTime(0, FunSDK.ToTimeType(new int[]{2024, 5, 10, 8, 10, 20}));
        idle(1000);
        assertEquals(List.of(EUIMSG.SEEK_TO_TIME + " 0 2024-05-10 08:10:20", "time 2024-05-10 08:10:20"), events);

        // with the stream stopped, a seek opens the searched day's records from that time
        manager.stopPlay();
        events.clear();
        manager.seekToTime(0, FunSDK.ToTimeType(new int[]{2024, 5, 10, 8, 2, 58}));
        // 2300 ms leaves room for the state change and two time events; subList ignores any that
        // follow.
        idle(2300);
        assertEquals(List.of("state " + PlayerAttribute.E_STATE_PlAY, "time 2024-05-10 08:02:58",
                "time 2024-05-10 08:02:59"), events.subList(0, 3));
        // the gap to the next record is skipped
        idle(1000);
        // 08:02:59 is followed by 08:10:00 rather than 08:03:00, because the first record ends at
        // 08:03:00 and the next one starts at 08:10:00.
        assertEquals("time 2024-05-10 08:10:00", events.get(events.size() - 1));

        List<Object[]> thumbs = new ArrayList<>();
        File dir = tmp.newFolder();
        // The callback receives success, path, bitmap and position. The path is not kept here, and
        // the cached lookup below is checked instead.
        manager.initVideoThumb(dir.getPath(), DEV, (ok, path, bitmap, position) -> thumbs.add(new Object[]{ok, bitmap, position}));
        CloudMediaFileInfoBean second = manager.getCloudMediaFiles().getFileList().get(1);
        // Position 1 comes back unchanged as the callback's fourth argument.
        manager.downloadVideoThumb(second, 1);
        idle(10);
        assertEquals(1, thumbs.size());
        assertEquals(true, thumbs.get(0)[0]);
        assertEquals(160, ((Bitmap) thumbs.get(0)[1]).getWidth());
        assertEquals(1, thumbs.get(0)[2]);
        assertNotNull(manager.getLocalVideoThumb(second));
        manager.destroyPlay();
    }

    /** A day search of short clips asks for short clips (it searched the continuous records). */
    @Test
    public void shortClipDaySearchFindsTheClips() {
        CloudRecordManager manager = cloud(RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_SHORT);
        manager.searchFileByTime(new int[]{2024, 5, 10});
        idle(10);
        // The short-clip search replies with arg1 1 rather than 2, and its earliest clip starts at
        // noon, 12*3600 = 43200 seconds.
        assertEquals(List.of(EUIMSG.CLOUD_SEARCH_MEDIA + " 1 "), events);
        manager.getRecordTimes(0, null, results.get(0).str, 0);
        assertEquals(12 * 3600, manager.getStartTimes());
    }

    /** Timeline: one byte per two minutes, 0x01 its first minute, 0x10 its second; files OR together. */
    @Test
    public void recordTimelineBitmap() {
        CloudRecordManager manager = cloud(RecordPlayerAttribute.RECORD_LEN_TYPE.RECORD_LEN_NORMAL);
        // Single-quoted JSON is accepted here. 00:00:30-00:03:00 marks minutes 0-2, giving 0x11
        // and 0x01. 00:03:10-00:03:40 marks minute 3, which is ORed into byte 1 to make 0x11.
        // 00:06:10-00:09:00 marks minutes 6-8, giving bytes 3 and 4 as 0x11 and 0x01.
        String json = "{'Start':'2024-05-10 00:00:00','Files':["
                + "{'Chn':0,'Start':'2024-05-10 00:00:30','End':'2024-05-10 00:03:00'},"
                + "{'Chn':0,'Start':'2024-05-10 00:03:10','End':'2024-05-10 00:03:40'},"
                + "{'Chn':0,'Start':'2024-05-10 00:06:10','End':'2024-05-10 00:09:00'}]}";
        byte[] times = manager.getRecordTimes(0, null, json, 0);
        assertArrayEquals(new byte[]{0x11, 0x11, 0, 0x11, 0x01, 0, 0}, java.util.Arrays.copyOf(times, 7));
        // 720 = 24*60/2, one byte for each two minutes of the day.
        assertEquals(720, times.length);
        // The files are cleared so the previous call's files cannot mark the array. An empty file
        // list then gives null, and so does text that is not JSON.
        manager.getCloudMediaFiles().clearData();
        assertNull(manager.getRecordTimes(0, null, "{'Start':'2024-05-10 00:00:00','Files':[]}", 0));
        assertNull(manager.getRecordTimes(0, null, "not json", 0));
        // a file running past midnight marks the day's last span and stops there
        manager.getCloudMediaFiles().clearData();
        times = manager.getRecordTimes(0, null, "{'Start':'2024-05-10 00:00:00','Files':["
                + "{'Chn':0,'Start':'2024-05-10 23:58:30','End':'2024-05-11 00:03:30'}]}", 0);
        // 23:58:30 lies in minute 1438, the low bit of byte 719, and 23:59 sets its high bit. The
        // minutes after midnight fall outside the 720 bytes.
        assertEquals(0x11, times[719]);
    }

    @Test
    public void localRecordPlayPauseSeek() throws Exception {
        // A 60 KB file of zero bytes serves as the local record.
        File file = tmp.newFile("rec.h264");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[60 * 1024]);
        }
        LocalRecordManager manager = new LocalRecordManager(parent, new PlayerAttribute<Void>(null));
        manager.setOnMediaManagerListener(listener);
        manager.start(file.getPath());
        idle(2300);
        assertEquals(List.of("state " + PlayerAttribute.E_STATE_PlAY, "time 00:00:00", "time 00:00:01"), events);

        events.clear();
        // Calling start again with the same path pauses rather than restarts: one PAUSE state and
        // no time events over 2000 ms.
        manager.start(file.getPath());
        idle(2000);
        assertEquals(List.of("state " + PlayerAttribute.E_STATE_PAUSE), events);

        events.clear();
        // A seek while paused answers with the target time but emits no time event.
        manager.seekToTime(30);
        idle(10);
        assertEquals(List.of(EUIMSG.SEEK_TO_TIME + " 0 00:00:30"), events);

        // the same file a third time resumes the paused stream
        events.clear();
        manager.start(file.getPath());
        idle(1100);
        // Play resumes from the sought position, 00:00:30, not from where it paused.
        assertEquals(List.of("state " + PlayerAttribute.E_STATE_PlAY, "time 00:00:30"), events);
        manager.destroyPlay();
    }
}
