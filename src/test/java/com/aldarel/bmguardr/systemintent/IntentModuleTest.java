/*
 * Robolectric tests of the RNIntents module driven through the React host: downloading and
 * installing an APK, picking a file, reading system state, opening settings screens and writing
 * screen brightness. Each call's output lines are compared with the events, resolves and
 * startActivity lines it should produce, and answers from started activities are fed back with
 * result lines. A fresh host is started before every test.
 */
package com.aldarel.bmguardr.systemintent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;

import com.aldarel.bmguardr.MainActivity;
import com.aldarel.bmguardr.host.ReactHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class IntentModuleTest {
    /**
     * Prefix shared by every DeviceEventEmitter line, so the assertions only spell out the event
     * name and payload.
     */
    private static final String EVENT = "js RCTDeviceEventEmitter.emit(\"";
    private ReactHost host;

    @Before
    public void start() {
        host = ReactHost.start();
    }

    @Test
    public void downloadReportsProgressThenInstallsThroughTheFileProvider() throws Exception {
        byte[] apk = new byte[50000];
        // A fixed seed gives the same 50,000 bytes on every run, so the byte comparison is
        // repeatable.
        new Random(1).nextBytes(apk);
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Five writes of 10,000 bytes each, flushed one by one so the download sees the
                // data arrive in steps and can report progress more than once.
                for (int i = 0; i < apk.length; i += 10000) {
                    out.write(apk, i, 10000);
                    out.flush();
                }
            }
        });
        server.createContext("/gone.apk", exchange -> {
            // A 404 with length -1 sends no body, and the download must report it as a failure.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            List<String> lines = host.run("RNIntents.downloadApk(\"" + base + "/app.apk\")");
            File file = new File(host.app.getFilesDir(), "app.apk");
            int last = -1;
            // Every line but the last must be a progress event whose step rises strictly; when the
            // loop ends, last holds the final step, which must be 100.
            for (String line : lines.subList(0, lines.size() - 1)) {
                int step = Integer.parseInt(line.replaceAll(".*\"step\":(\\d+).*", "$1"));
                assertTrue(line, line.startsWith(EVENT + "DOWNLOAD_EVENT\", {\"state\":\"PADDING\"") && step > last);
                last = step;
            }
            assertEquals(100, last);
            assertEquals(EVENT + "DOWNLOAD_EVENT\", {\"state\":\"SUCCESS\",\"apkPath\":" + ReactHost.json(file.getPath()) + "})",
                    lines.get(lines.size() - 1));
            // The saved file must match the served bytes exactly, not just in length.
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

            assertEquals(List.of(EVENT + "DOWNLOAD_EVENT\", {\"state\":\"FAILURE\"})"),
                    host.run("RNIntents.downloadApk(\"" + base + "/gone.apk\")"));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
        // The ${files} path must be turned into a content URI under the app's file provider, and
        // the install is started with that URI.
        assertEquals(List.of("startActivity android.intent.action.INSTALL_PACKAGE content://com.aldarel.bmguardr.fileprovider/files/app.apk"),
                host.run("RNIntents.installApk(\"${files}/app.apk\")"));
    }

    @Test
    public void pickedFileIsCopiedToTheCache() throws Exception {
        // The file is written first so the content URI handed back below points at real data to
        // copy.
        Files.write(new File(host.app.getFilesDir(), "notes.txt").toPath(), "hello".getBytes());
        host.startActivity(MainActivity.class.getName());
        // A chooser titled Notes wraps a GET_CONTENT request for the given MIME type and is
        // started for result with code 100001.
        assertEquals(List.of("startActivity android.intent.action.CHOOSER title \"Notes\" of [android.intent.action.GET_CONTENT type text/plain] for result 100001"),
                host.run("RNIntents.show({\"mimeType\":\"text/plain\",\"title\":\"Notes\"})"));
        File copy = new File(host.app.getCacheDir(), "notes.txt");
        // Slashes in the uri and mimeType come out JSON-escaped, while the path is encoded with
        // ReactHost.json.
        assertEquals(List.of(EVENT + "IntentEvent\", {\"uri\":\"content:\\/\\/com.aldarel.bmguardr.fileprovider\\/files\\/notes.txt\",\"path\":"
                        + ReactHost.json(copy.getPath()) + ",\"fileName\":\"notes.txt\",\"mimeType\":\"text\\/plain\"})"),
                host.run("result OK content://com.aldarel.bmguardr.fileprovider/files/notes.txt"));
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath())));

        host.run("RNIntents.show({})");
        // A cancelled pick reports didCancel and no uri.
        assertEquals(List.of(EVENT + "IntentEvent\", {\"didCancel\":true})"), host.run("result CANCELED"));
    }

    @Test
    public void systemFactsScreensAndExit() {
        assertEquals(List.of("resolve {\"versionName\":\"1.0\"}"), host.run("RNIntents.getAppInfo()"));
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, both the GPS check and the location lookup resolve false.
        assertEquals(List.of("resolve {\"isEnableGps\":false}"), host.run("RNIntents.isGPSEnabled()"));
        assertEquals(List.of("resolve false"), host.run("RNIntents.getLocationInfo()"));
        ((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertEquals(List.of("resolve {\"state\":\"disable\"}"), host.run("RNIntents.getWifiInfo()"));
        assertEquals(List.of("startActivity android.settings.WIFI_SETTINGS"), host.run("RNIntents.openWifiSettings()"));
        assertEquals(List.of("startActivity android.settings.APPLICATION_DETAILS_SETTINGS package:com.aldarel.bmguardr"),
                host.run("RNIntents.openAppDetailSetting()"));
        host.run("RNIntents.exitApp()");
        // exitApp must kill the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void brightnessIsWrittenOnlyOnceTheUserAllowsIt() throws Exception {
        host.startActivity(MainActivity.class.getName());
        // Before the user allows it, writing settings is refused and no brightness value is
        // reported.
        assertEquals(List.of("resolve {\"canWriteSetting\":false}"), host.run("RNIntents.canWriteSettings(128)"));
        assertEquals(List.of("startActivity android.settings.action.MANAGE_WRITE_SETTINGS package:com.aldarel.bmguardr for result 100002"),
                host.run("RNIntents.requestSettingsPermission()"));
        host.app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                host.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the app op is allowed, the answer from the permission screen arrives as an
        // IntentEvent with canWriteSetting true.
        assertEquals(List.of(EVENT + "IntentEvent\", {\"canWriteSetting\":true})"), host.run("result OK"));

        assertEquals(List.of("resolve {\"brightness\":0,\"canWriteSetting\":true}"), host.run("RNIntents.canWriteSettings(128)"));
        assertEquals(List.of("resolve {\"brightness\":128}"), host.run("RNIntents.setBrightness(0)"));
        // setBrightness(0) resolves with 128 and leaves the system brightness at 255, the values
        // this test requires.
        assertEquals(255, Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }
}
