/*
 * Renders the scalable timebar in the React host and checks its pixels and the selection events a
 * drag sends. The one recorded clip runs from an hour to half an hour before the current time, so
 * its colour appears left of centre only.
 */
package com.dramero.scalable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.aldarel.bmguardr.MainActivity;
import com.aldarel.bmguardr.host.ReactHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScalableTimebarViewTest {
    /**
     * A fixed epoch time in milliseconds keeps the drawn bar and the expected event times the same
     * on every run.
     */
    private static final long NOW = 1700000000000L;
    private static final String CLIPS = "{\"recordDatas\":[{\"startTimeInMillisecond\":" + (NOW - 3600000)
            + ",\"endTimeInMillisecond\":" + (NOW - 1800000) + "}]}";

    @Test
    public void drawsTheClipsAndADragMovesTheTime() throws Exception {
        ReactHost host = ReactHost.start();
        host.startActivity(MainActivity.class.getName());
        host.createView("ScalableTimebarView", new JSONObject().put("currentTime", String.valueOf(NOW)).put("recordDatas", CLIPS));
        byte[] file = Files.readAllBytes(host.savePng(new File("target/timebar-test.png")).toPath());
        Bitmap png = BitmapFactory.decodeByteArray(file, 0, file.length);
        int[] loc = new int[2];
        host.view.getLocationInWindow(loc);
        // Two thirds of the way down the view, inside the band where the clip colour is expected.
        int y = loc[1] + host.view.getHeight() * 2 / 3;
        int width = host.view.getWidth();
        // a two-hour window centred on NOW: the clip covers the second eighth of the bar, nothing right of centre
        assertEquals(Color.rgb(0x2e, 0xa0, 0x5a), png.getPixel(width * 3 / 16, y));
        assertEquals(Color.rgb(0x3a, 0x40, 0x4c), png.getPixel(width * 3 / 4, y));

        // Dragging from 3/4 to 1/4 of the width moves half the bar, one hour of the two-hour
        // window, so the time advances by 3,600,000 ms.
        host.drag(width * 0.75f, width * 0.25f);
        String event = "js RCTEventEmitter.receiveEvent(" + host.view.getId() + ", \"topSelect\", {\"currentTime\":\"";
        // The fifth line from the end is an early drag step, 900,000 ms (a quarter hour) past NOW;
        // the last two both sit at the full hour, the final one with isFinish true.
        assertEquals(event + (NOW + 900000) + "\",\"isFinish\":false})", host.lines.get(host.lines.size() - 5));
        assertEquals(event + (NOW + 3600000) + "\",\"isFinish\":false})", host.lines.get(host.lines.size() - 2));
        assertEquals(event + (NOW + 3600000) + "\",\"isFinish\":true})", host.lines.get(host.lines.size() - 1));
    }

    @Test
    public void eachTimebarSendsItsMovesUnderItsOwnId() throws Exception {
        ReactHost host = ReactHost.start();
        host.run("activity " + MainActivity.class.getName());
        host.run("view ScalableTimebarView {\"currentTime\":\"" + NOW + "\"}");
        View first = host.view;
        host.run("view ScalableTimebarView {\"currentTime\":\"" + NOW + "\"}");
        // Pointing the host back at the first view makes the drag land on it, so its id, not the
        // second view's, must lead the last event.
        host.view = first;
        List<String> moves = host.run("drag 400 200");
        assertTrue(moves.get(moves.size() - 1).startsWith("js RCTEventEmitter.receiveEvent(" + first.getId() + ", "));
    }

    @Test
    public void anUnsetCurrentTimeIsNoError() {
        ReactHost host = ReactHost.start();
        // A null currentTime still creates the view, with tag 1, and produces no error line.
        assertEquals(List.of("view ScalableTimebarView tag 1"), host.run("view ScalableTimebarView {\"currentTime\":null}"));
    }
}
