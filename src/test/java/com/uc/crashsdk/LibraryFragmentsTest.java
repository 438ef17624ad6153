/*
 * Checks two bundled library pieces under Robolectric. First, that the crash SDK, started through
 * the AliHa adapter with its crash reporter plugin, logs foreground and background changes as
 * activities start and stop. Second, that two static calls pick a result for each numeric command
 * code.
 */
package com.uc.crashsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.vivo.push.command.ag;
import com.vivo.push.o;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    @Test
    public void crashReportingTracksForegroundAcrossActivities() {
        AliHaConfig config = new AliHaConfig();
        config.appKey = "key";
        config.appSecret = "secret";
        config.application = RuntimeEnvironment.getApplication();
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter);
        AliHaAdapter.getInstance().start(config);
        // The log is cleared after start, so only messages from the activity lifecycle below are
        // compared.
        ShadowLog.clear();

        // Both activities start before either stops, and the log expects a single foreground
        // message for the pair.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        first.destroy();
        second.destroy();

        List<String> reported = ShadowLog.getLogsForTag("crashsdk").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(List.of("app in foreground", "app in background", "all activities stopped"), reported);
    }

    /**
     * Maps a result to its simple class name, with null staying null, so absent results compare as
     * null.
     */
    private static String name(Object task) {
        return task == null ? null : task.getClass().getSimpleName();
    }

    @Test
    public void vivoCommandCodesPickTheirTasks() {
        // Parallel arrays: for each code, the expected simple class name from ag.a and from ag.b,
        // or null where none is returned.
        int[] codes = {0, 1, 8, 12, 101, 2006, 2007, 2015, 2016, 13};
        String[] any = {"ah", "aa", "l", "f_2", "c_2", "a", "ai", "ah", null, null};
        String[] received = {null, "aa", "l", null, null, null, null, null, "k", null};
        for (int i = 0; i < codes.length; i++) {
            assertEquals("a(" + codes[i] + ")", any[i], name(ag.a(new o(codes[i]))));
            assertEquals("b(" + codes[i] + ")", received[i], name(ag.b(new o(codes[i]))));
        }
    }
}
