/* Stand-in for the ESP Wi-Fi provisioning library (com.espressif.provisioning), not served: a simulated ESP device reached over its own access point. */
package com.espressif.provisioning;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.espressif.provisioning.listeners.ProvisionListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Connecting needs the device's access point in range and a password that fits its security; the device then joins the
 * network it is given when that network is in range and the passphrase fits its security (8-63 characters unless open).
 * Answers come later on the main thread, as a radio's would.
 */
public class ESPDevice {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ESPConstants.TransportType transportType;
    private final ESPConstants.SecurityType securityType;
    private final WiFiAccessPoint wifiDevice;
    private final String proofOfPossession;
    private boolean connected;

    ESPDevice(Context context, ESPConstants.TransportType transportType, ESPConstants.SecurityType securityType,
              WiFiAccessPoint wifiDevice, String proofOfPossession) {
        this.context = context;
        this.transportType = transportType;
        this.securityType = securityType;
        this.wifiDevice = wifiDevice;
        this.proofOfPossession = proofOfPossession;
    }

    public ESPConstants.TransportType getTransportType() {
        return transportType;
    }

    public ESPConstants.SecurityType getSecurityType() {
        return securityType;
    }

    public WiFiAccessPoint getWifiDevice() {
        return wifiDevice;
    }

    public String getProofOfPossession() {
        return proofOfPossession;
    }

    private static boolean passphraseFits(ScanResult ap, String passphrase) {
        int length = passphrase == null ? 0 : passphrase.length();
        return ESPProvisionManager.securityOf(ap) == 0 || (length >= 8 && length <= 63);
    }

    public void connectToDevice() {
        handler.post(() -> {
            ScanResult ap = ESPProvisionManager.findAccessPoint(context, wifiDevice.getWifiName());
            // Nothing is joined; only scan results and passphrase length are checked, unlike the
            // library, which connects the phone to this access point.
            connected = ap != null && passphraseFits(ap, wifiDevice.getPassword());
            EventBus.getDefault().post(new DeviceConnectionEvent(connected
                    ? ESPConstants.EVENT_DEVICE_CONNECTED : ESPConstants.EVENT_DEVICE_CONNECTION_FAILED));
        });
    }

    /** Closes the session; the device reports no event for a link the app closes itself. */
    public void disconnectDevice() {
        connected = false;
    }

    public void provision(String ssid, String passphrase, ProvisionListener listener) {
        handler.post(() -> {
            if (!connected) {
                listener.createSessionFailed(new IllegalStateException("Device is not connected"));
                return;
            }
            if (securityType == ESPConstants.SecurityType.SECURITY_1 && proofOfPossession.isEmpty()) {
                listener.createSessionFailed(new SecurityException("Proof of possession is missing"));
                return;
            }
            listener.wifiConfigSent();
            listener.wifiConfigApplied();
            ScanResult network = ESPProvisionManager.findAccessPoint(context, ssid);
            if (network == null) {
                listener.provisioningFailedFromDevice(ESPConstants.ProvisionFailureReason.NETWORK_NOT_FOUND);
            } else if (!passphraseFits(network, passphrase)) {
                listener.provisioningFailedFromDevice(ESPConstants.ProvisionFailureReason.AUTH_FAILED);
            } else {
                listener.deviceProvisioningSuccess();
            }
        });
    }
}
