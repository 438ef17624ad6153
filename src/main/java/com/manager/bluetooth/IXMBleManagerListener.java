package com.manager.bluetooth;

import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

/**
 * BLE results; override the ones wanted (codes: 0 success, other values the BLE library's failure codes).
 */
public class IXMBleManagerListener {
    public void onBleScanResult(XMBleInfo info) {
    }

    public void onConnectBleResult(String mac, int code) {
    }

    /** A whole frame from the camera (null when it did not parse, or with a subscription failure code). */
    public void onResponse(String mac, XMBleData data, int code) {
    }

    public void onWriteBleResult(String mac, int code) {
    }

    public void onConnectWiFiResult(String mac, int code) {
    }
}
