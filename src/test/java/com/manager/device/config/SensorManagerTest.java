/*
 * Runs the SensorManager singleton against the simulated two-lens camera "Garden". Its listener
 * turns every callback into a string, and take() idles the main looper for 2 s, then returns and
 * clears those strings. The first test reads the focal lengths and per-lens offsets, switches
 * lenses, reads which lens and zoom each stream has, and zooms across the lens boundary. The
 * second parses OPSensorGet replies through HandleConfigData.
 */
package com.manager.device.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The two-lens camera "Garden" (4 mm and 12 mm) of the simulated world. */
@RunWith(RobolectricTestRunner.class)
public class SensorManagerTest {
    /**
     * GARAGE is a second simulated device on which the test expects a lens switch to be refused.
     */
    private static final String GARDEN = "a1b2c3d4e5f60002", GARAGE = "a1b2c3d4e5f60003";
    private final List<String> events = new ArrayList<>();
    private final SensorManager sensors = SensorManager.getInstance(new SensorManager.OnSensorChangeListener() {
        @Override
        public void onSetSensorResult(String devId, boolean result) {
            events.add("set " + devId + " " + result);
        }

        @Override
        public void onSetScaleResult(String devId, float scale, boolean result) {
            events.add("scale " + scale + " " + result);
        }

        @Override
        public void onGetSensorResult(String devId, int streamType, SensorInfoBean info) {
            events.add("stream " + streamType + ": lens " + info.getSensor() + " x" + info.getTimes());
        }

        @Override
        public void onInitSensor(String devId, ArrayList<Float> sensorList) {
            events.add("fl " + sensorList);
        }
    });

    private List<String> take() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    @Test
    public void lensesSwitchAndZoom() {
        sensors.getSensorFL(GARDEN, 0);
        // Focal lengths in millimetres, one per lens.
        assertEquals(List.of("fl [4.0, 12.0]"), take());
        // Per-lens offsets; lens 0 has none.
        assertEquals(List.of(0.0f, 0.5f), sensors.getOffsetX(GARDEN));
        assertEquals(List.of(0.0f, -0.25f), sensors.getOffsetY(GARDEN));

        // Of these three calls only the first is expected to succeed; each reports through
        // onSetSensorResult in call order.
        sensors.switchSensor(GARDEN, 1, 1, 0);
        sensors.switchSensor(GARDEN, 5, 0, 0);
        sensors.switchSensor(GARAGE, 1, 0, 0);
        assertEquals(List.of("set " + GARDEN + " true", "set " + GARDEN + " false", "set " + GARAGE + " false"), take());
        // the reply is reported for the stream asked for
        sensors.getSensor(GARDEN, 1, 0);
        sensors.getSensor(GARDEN, 0, 0);
        assertEquals(List.of("stream 1: lens 1 x3.0", "stream 0: lens 0 x1.0"), take());

        // zooming past 3x moves to the 12 mm lens, for both streams when synced
        sensors.setScaleTimesSwitch(GARDEN, 0, 1f, 3.5f, 0, 1);
        sensors.getSensor(GARDEN, 0, 0);
        assertEquals(List.of("scale 3.5 true", "stream 0: lens 1 x3.5"), take());
        // Zooming stream 0 back to 2x returns it to lens 0, while stream 1 keeps lens 1 at 3.5.
        sensors.setScale(GARDEN, 2f, 0);
        sensors.getSensor(GARDEN, 0, 0);
        sensors.getSensor(GARDEN, 1, 0);
        assertEquals(List.of("stream 0: lens 0 x2.0", "stream 1: lens 1 x3.5"), take());
    }

    @Test
    public void sensorReplyParsing() {
        HandleConfigData<Object> data = new HandleConfigData<>();
        String one = "{\"Name\":\"OPSensorGet\",\"OPSensorGet\":{\"Sensor\":1,\"StreamType\":1,\"Times\":2.5}}";
        // A body under the key named by "Name" parses into the bean.
        assertEquals(true, data.getDataObj(one, SensorInfoBean.class));
        assertEquals(2.5f, ((SensorInfoBean) data.getObj()).getTimes(), 0f);
        // A reply with only a Ret code and no body yields false, as does text that is not JSON.
        assertFalse(data.getDataObj("{\"Name\":\"OPSensorGet\",\"Ret\":100}", SensorInfoBean.class));
        assertFalse(data.getDataObj("not json", SensorInfoBean.class));
    }
}
