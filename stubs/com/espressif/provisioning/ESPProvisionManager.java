/* Stand-in for the ESP Wi-Fi provisioning library (com.espressif.provisioning), not served: the entry point, which turns a scanned QR code into a device. */
package com.espressif.provisioning;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.budiyev.android.codescanner.CodeScanner;
import com.espressif.provisioning.listeners.QRCodeScanListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QR code is the device's JSON {"ver", "name", "pop", "transport": "softap"|"ble", "security", "password"}.
 * Only SoftAP devices are simulated: one is detected when its access point (name) is among the phone's Wi-Fi scan results.
 */
public class ESPProvisionManager {
    private static ESPProvisionManager instance;
    private Context context;
    private ESPDevice espDevice;

    public static synchronized ESPProvisionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ESPProvisionManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public ESPDevice getEspDevice() {
        return espDevice;
    }

    public void scanQRCode(CodeScanner codeScanner, QRCodeScanListener listener) {
        codeScanner.setDecodeCallback(result -> {
            String data = result.getText();
            listener.qrCodeScanned();
            JSONObject json;
            String transport;
            try {
                json = new JSONObject(data);
                json.getString("name");
                transport = json.getString("transport");
                if (!transport.equals("softap") && !transport.equals("ble")) {
                    throw new JSONException("unknown transport " + transport);
                }
            } catch (JSONException e) {
                listener.onFailure(e, data);
                return;
            }
            // Bluetooth devices fail here, unlike the library, which reaches them over BLE.
            if (transport.equals("ble")) {
                listener.onFailure(new UnsupportedOperationException("Bluetooth devices are not simulated"));
                return;
            }
            String name = json.optString("name");
            ScanResult ap = findAccessPoint(context, name);
            if (ap == null) {
                listener.onFailure(new IllegalStateException("Device " + name + " is not in range"));
                return;
            }
            ESPConstants.SecurityType security = json.optInt("security", 1) == 0
                    ? ESPConstants.SecurityType.SECURITY_0 : ESPConstants.SecurityType.SECURITY_1;
            WiFiAccessPoint own = new WiFiAccessPoint(name, json.optString("password"), ap.level, securityOf(ap));
            espDevice = new ESPDevice(context, ESPConstants.TransportType.TRANSPORT_SOFTAP, security, own, json.optString("pop"));
            listener.deviceDetected(espDevice);
        });
    }

    static ScanResult findAccessPoint(Context context, String ssid) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        for (ScanResult result : wifi.getScanResults()) {
            if (result.SSID.equals(ssid)) {
                return result;
            }
        }
        return null;
    }

    /** The device's code for an access point's security: 0 open, 1 WEP, 2 WPA, 3 WPA2, 4 WPA/WPA2, 6 WPA3. */
    static int securityOf(ScanResult ap) {
        String caps = ap.capabilities == null ? "" : ap.capabilities;
        if (caps.contains("SAE")) {
            return 6;
        }
        if (caps.contains("WPA2")) {
            return caps.contains("[WPA-") ? 4 : 3;
        }
        return caps.contains("WPA") ? 2 : caps.contains("WEP") ? 1 : 0;
    }
}
