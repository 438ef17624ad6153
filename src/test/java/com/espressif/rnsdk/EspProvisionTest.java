/*
 * Tests the ESP provisioning bridge: a QR scanner view that turns scanned codes into device
 * events, and a module that sends Wi-Fi settings to the scanned device. Setup grants camera and
 * location, seeds two scan results and records each JS call as its method and last argument. A
 * test scans first, then inits the manager and provisions, and tearDown deinits after each test.
 */
package com.espressif.rnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.budiyev.android.codescanner.CodeScannerView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EspProvisionTest {
    /**
     * A softap device code whose name matches the first seeded scan result, so a scan of it finds
     * that network.
     */
    private static final String DEVICE = "{\"ver\":\"v1\",\"name\":\"PROV_1A2B\",\"pop\":\"abcd1234\",\"transport\":\"softap\",\"security\":1,\"password\":\"espsecret\"}";
    private final List<String> events = new ArrayList<>();
    private ReactApplicationContext context;
    private ProvisionModule module;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The device network and a home network; any other SSID, such as PROV_FFFF or Office, is
        // absent from the scan.
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setScanResults(List.of(
                ShadowScanResult.newInstance("PROV_1A2B", "24:0a:c4:00:00:01", "[WPA2-PSK-CCMP][ESS]", -42, 2412),
                ShadowScanResult.newInstance("Home", "24:0a:c4:00:00:02", "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]", -60, 2437)));
        context = new ReactApplicationContext(app);
        // The last argument is the event payload, so each entry reads as method name plus payload
        // map.
        context.setJSCallHandler((jsModule, method, args) -> events.add(method + " " + args[args.length - 1]));
        module = new ProvisionModule(context);
    }

    @After
    public void tearDown() {
        module.deinitProvisionManager();
    }

    private ProvisionQRCodeView scan(String... codes) {
        ProvisionQRCodeView view = new ProvisionQRCodeViewManager(context)
                .createView(new ThemedReactContext(context, RuntimeEnvironment.getApplication()));
        for (String code : codes) {
            ((CodeScannerView) view.findViewById(R.id.scanner_view)).codeSeen(code);
        }
        return view;
    }

    @Test
    public void scannerViewReportsEachScannedCodeAndDrawsItsFrame() {
        // A valid code, a non-JSON string, and a valid code for a device missing from the scan
        // results.
        ProvisionQRCodeView view = scan(DEVICE, "not a device code", DEVICE.replace("PROV_1A2B", "PROV_FFFF"));
        String detected = "receiveEvent {eventType=QR_CODE_DETECTED}";
        // Every code first reports QR_CODE_DETECTED; the known device then adds its details, with
        // rssi -42 taken from its scan result.
        assertEquals(List.of(detected, "receiveEvent {eventType=DEVICE_DETECTED, payload={ssid=PROV_1A2B, password=espsecret, "
                        + "rssi=-42, security=3, pop=abcd1234}}",
                detected, "receiveEvent {eventType=FAILURE_UNSUPPORTED_QR_CODE}",
                detected, "receiveEvent {eventType=FAILURE_UNKNOWN}"), events);

        new ProvisionQRCodeViewManager(context).openFlash(view, true);
        assertTrue(view.isFlashEnable());
        ((CheckBox) view.findViewById(R.id.iv_flash)).setChecked(true);
        // Checking the flash box leaves the flash off after openFlash turned it on, as asserted
        // here.
        assertFalse(view.isFlashEnable());

        View scanner = view.findViewById(R.id.scanner_view);
        scanner.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scanner.layout(0, 0, 400, 400);
        Bitmap png = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        scanner.draw(new Canvas(png));
        // After laying out at 400 by 400, a frame pixel is white and the corner has less red than
        // the centre.
        assertEquals(Color.WHITE, png.getPixel(50, 75));
        assertTrue(Color.red(png.getPixel(10, 10)) < Color.red(png.getPixel(200, 200)));
    }

    @Test
    public void commandWithoutArgumentsDoesNotCrash() {
        ProvisionQRCodeViewManager manager = new ProvisionQRCodeViewManager(context);
        ProvisionQRCodeView view = manager.createView(new ThemedReactContext(context, RuntimeEnvironment.getApplication()));
        // Both a null and an empty argument list must return without throwing.
        manager.receiveCommand(view, "provision", null);
        manager.receiveCommand(view, "provision", JavaOnlyArray.of());
    }

    private List<String> provision(String qr, String ssid, String passphrase) {
        scan(qr);
        // Drops the scan events so only the provisioning outcome is returned.
        events.clear();
        module.initProvisionManager();
        module.provision("", "", "abcd1234", ssid, passphrase);
        // Runs posted main-thread work so the outcome event is recorded before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void provisionSendsTheWifiSettingsToTheScannedDevice() {
        assertEquals(List.of("emit {eventType=DEVICE_PROVISIONED}"), provision(DEVICE, "Home", "home-pass"));
    }

    @Test
    public void provisionReportsFailuresByStep() {
        String failed = "emit {eventType=FAILURE_PROVISION}";
        // The short passphrase here, and then the Office network missing from the scan, both end
        // in FAILURE_PROVISION.
        assertEquals(List.of(failed), provision(DEVICE, "Home", "short"));
        // Deinit between runs so each provision starts with a fresh manager.
        module.deinitProvisionManager();
        assertEquals(List.of(failed), provision(DEVICE, "Office", "office-pass"));
        module.deinitProvisionManager();
        // A QR code whose device password differs fails earlier, at connecting to the device.
        assertEquals(List.of("emit {eventType=FAILURE_CONNECTION}"),
                provision(DEVICE.replace("espsecret", "esp"), "Home", "home-pass"));
    }
}
