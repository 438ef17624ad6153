/*
 * Checks that a picker event reaches JS under its view tag with its payload, and that the params
 * check names the first missing key.
 */
package com.aldarel.bmguardr.wheelpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.aldarel.bmguardr.host.ReactHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.reactnativecommunity.toolbarandroid.event.a;
import com.tuya.smart.rnsdk.utils.ReactParamsCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickerEventsTest {
    @Test
    public void eventsCarryTheirPayloadToTheViewTag() {
        ReactHost host = ReactHost.start();
        RCTEventEmitter emitter = host.context.getJSModule(RCTEventEmitter.class);
        // Tag 7 and page 3 must arrive as receiveEvent(7, wheelCurvedPickerPageSelected, {data:
        // 3}).
        new WheelPageSelectedEvent(7, 3).dispatch(emitter);
        a toolbar = new a(8, 2);
        toolbar.dispatch(emitter);
        assertFalse(toolbar.canCoalesce());
        assertEquals(List.of("js RCTEventEmitter.receiveEvent(7, \"wheelCurvedPickerPageSelected\", {\"data\":3})",
                "js RCTEventEmitter.receiveEvent(8, \"topSelect\", {\"position\":2})"), host.lines);
    }

    @Test
    public void paramsCheckNamesTheFirstMissingKey() {
        JavaOnlyMap map = JavaOnlyMap.from(Map.of("devId", "d1"));
        assertEquals(true, ReactParamsCheck.checkParams(List.of("devId"), map));
        try {
            // The map holds only devId, so pwd is the first missing key, and its name is appended
            // to need with no space.
            ReactParamsCheck.checkParams(List.of("devId", "pwd", "name"), map);
        } catch (IllegalArgumentException e) {
            assertEquals("need keypwd", e.getMessage());
            return;
        }
        // Reached only when checkParams returned instead of throwing.
        throw new AssertionError("no exception");
    }
}
