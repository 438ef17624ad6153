/* Stand-in for the ESP Wi-Fi provisioning library (com.espressif.provisioning), not served: the outcome of scanning a device's QR code. */
package com.espressif.provisioning.listeners;

import com.espressif.provisioning.ESPDevice;

public interface QRCodeScanListener {
    void qrCodeScanned();

    void deviceDetected(ESPDevice device);

    void onFailure(Exception e);

    void onFailure(Exception e, String qrCodeData);
}
