/*
 * Robolectric tests that start the app's React host and drive its native modules with script
 * lines, checking the lines each call produces: module and view registration, the Bluetooth state
 * and enable prompt, the dated log file, and byte formatting. Each test starts its own host, so no
 * state carries over between tests.
 */
package com.aldarel.bmguardr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.aldarel.bmguardr.host.ReactHost;
import com.aldarel.bmguardr.utility.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainApplicationRegistersEveryModuleAndViewByJsName() {
        ReactHost host = ReactHost.start();
        assertSame(host.app, MainApplication.getInstance());
        assertTrue(host.modules.keySet().containsAll(List.of("BleManager", "RNIntents", "LogUtils", "RNInvoke")));
        assertTrue(host.viewManagers.containsKey("ScalableTimebarView"));
        // A call to a method the module does not expose comes back as one error line instead of a
        // thrown exception.
        assertEquals(List.of("error java.lang.IllegalArgumentException: no @ReactMethod RNIntents.nothing"),
                host.run("RNIntents.nothing()"));
    }

    @Test
    public void bluetoothStateAndEnablePrompt() throws Exception {
        ReactHost host = ReactHost.start();
        assertEquals(List.of("js RCTDeviceEventEmitter.emit(\"bleState\", {\"state\":\"off\"})"), host.run("BleManager.checkState()"));
        // With no activity yet, the enable prompt cannot be shown, so the callback gets an error
        // message instead.
        assertEquals(List.of("callback \"Current activity not available\""), host.run("BleManager.enableBluetooth()"));

        host.startActivity(MainActivity.class.getName());
        // Once an activity exists, the prompt is started for result with request code 539.
        assertEquals(List.of("startActivity android.bluetooth.adapter.action.REQUEST_ENABLE for result 539"),
                host.run("BleManager.enableBluetooth()"));
        assertEquals(List.of("callback "), host.run("result OK"));
        // After the OK result has already answered the callback, delivering code 539 again must
        // produce no output, so the callback is consumed by the first answer.
        host.context.onActivityResult(host.activity, 539, Activity.RESULT_OK, null);
        assertEquals(List.of(), host.run("# the callback ran once"));

        shadowOf(((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        assertEquals(List.of("js RCTDeviceEventEmitter.emit(\"bleState\", {\"state\":\"on\"})"), host.run("BleManager.checkState()"));
        // With the adapter already on, enableBluetooth calls back at once and shows no prompt.
        assertEquals(List.of("callback "), host.run("BleManager.enableBluetooth()"));
    }

    @Test
    public void traceAppendsDatedLinesToTheLogFile() throws Exception {
        ReactHost host = ReactHost.start();
        host.run("LogUtils.trace(\"première ligne\")");
        LogUtils.trace("Tag", "second");
        String log = new String(Files.readAllBytes(LogUtils.getLogFile().toPath()), StandardCharsets.UTF_8);
        // The -1 limit keeps the empty string after the final separator, which is why three log
        // lines give four elements.
        String[] lines = log.split(System.lineSeparator(), -1);
        assertEquals(4, lines.length);
        assertTrue(lines[0], lines[0].endsWith(" [production] BleManager: BleManager created"));
        // The line written through the JS call has no tag, and its accented text must survive the
        // UTF-8 read intact.
        assertTrue(lines[1], lines[1].matches("\\d{4}-\\d\\d-\\d\\d [\\d:.]+ \\[production] première ligne"));
        assertTrue(lines[2], lines[2].endsWith(" [production] Tag: second"));
        assertEquals("", lines[3]);
        assertTrue(LogUtils.getLogFile().getPath().contains(Build.MODEL));
    }

    @Test
    public void formatBytesScalesBy1024() {
        assertEquals("512B", JsonConverter.formatBytes(512));
        // 1536 / 1024 = 1.5, shown with two decimals; 512 stays under 1024 and is printed in
        // bytes.
        assertEquals("1.50KB", JsonConverter.formatBytes(1536));
        assertEquals("2.00MB", JsonConverter.formatBytes(2L * 1024 * 1024));
    }
}
