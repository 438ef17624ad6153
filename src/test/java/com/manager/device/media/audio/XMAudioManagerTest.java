/*
 * Runs XMAudioManager's talk thread over a shadowed microphone that fills every buffer with one
 * constant sample. The Talk subclass records each decibel reading and the size of every frame it
 * would send, instead of sending it. listen() changes the sample level, lets frames at the old
 * level pass, then waits for fresh readings. The test checks the decibel value, the level below
 * which a low-power device gets no frames, and that the voice changer's output is framed, measured
 * and sent.
 */
package com.manager.device.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The talk thread over a microphone that hears a steady tone of a set level. */
@RunWith(RobolectricTestRunner.class)
public class XMAudioManagerTest {
    /**
     * Copy-on-write lists, because the talk thread adds to them while the test thread clears and
     * reads them.
     */
    private final List<Double> volumes = new CopyOnWriteArrayList<>();
    private final List<Integer> sent = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the recording thread sees each new level the test sets.
     */
    private volatile int level;

    /**
     * Sets the fields the base class uses directly: the context, the device id matched against
     * DevDataCenter, and the decibel listener.
     */
    class Talk extends XMAudioManager {
        Talk(Context context, String devId) {
            this.context = context;
            this.deviceId = devId;
            this.decibelListener = volumes::add;
        }

        @Override
        public void sendAudioToDev(byte[] data, int size) {
            sent.add(size);
        }
    }

    private void listen(Talk talk, int tone) throws InterruptedException {
        level = tone;
        // 60 ms lets frames at the old level drain before the lists are cleared.
        Thread.sleep(60);
        shadowOf(Looper.getMainLooper()).idle();
        volumes.clear();
        sent.clear();
        // Waits for up to 40 × 25 ms = 1 s for three readings at the new level.
        for (int i = 0; i < 40 && volumes.size() < 3; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void volumeVoiceChangerAndQuietFrames() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Writes the level as 16-bit little-endian samples, two bytes each; an odd last
                // byte is left unchanged.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    buf[i] = (byte) level;
                    buf[i + 1] = (byte) (level >> 8);
                }
                try {
                    // 5 ms per read paces the talk thread, so readings arrive at a steady rate.
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        // Registered as low power under the id Talk uses, which turns on the quiet-frame threshold
        // the test checks.
        XMDevInfo battery = new XMDevInfo();
        battery.setDevId("lowpower1");
        battery.setLowPower(true);
        DevDataCenter.getInstance().addDev(battery);

        Talk talk = new Talk(app, "lowpower1");
        talk.startVoiceChanger(true);
        // samples of 100: 20 log10(100) = 40 dB
        listen(talk, 100);
        assertEquals(40.0, volumes.get(0), 0.01);
        // Frames of 640 bytes are sent.
        assertTrue(sent.contains(640));
        // a low-power device gets frames of 20 dB, not those under 15 dB
        listen(talk, 10);
        assertFalse(sent.isEmpty());
        // 20 log10(3) ≈ 9.54 dB, under 15, so nothing is sent while the reading is still reported.
        listen(talk, 3);
        assertTrue(sent.isEmpty());
        assertEquals(9.54, volumes.get(0), 0.01);

        // the voice changer's output is framed, measured and sent
        talk.setSpeakerType(XMAudioManager.SPEAKER_TYPE_MAN);
        // Speaker type and tempo set after startVoiceChanger(true); the level must still read 40
        // dB.
        talk.setTempo(1.2f);
        listen(talk, 100);
        assertEquals(40.0, volumes.get(volumes.size() - 1), 0.01);
        assertTrue(sent.contains(640));
        talk.stopTalkThread();
    }
}
