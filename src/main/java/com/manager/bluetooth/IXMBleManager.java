/*
 * Describes BLE set-up of the cameras: scanning, connecting by MAC, subscribing to and writing
 * frames, sending Wi-Fi settings and releasing. Results arrive through the IXMBleManagerListener
 * each call takes.
 */
package com.manager.bluetooth;

import android.content.Context;

import com.lib.sdk.bean.bluetooth.XMBleInfo;

import java.util.List;

/**
 * BLE set-up of the SDK's cameras: scan, connect, frames in and out, Wi-Fi settings.
 */
public interface IXMBleManager {
    void connect(String mac, IXMBleManagerListener listener);

    void connectWiFi(String mac, String ssid, String pwd, String wifiEncrypt, IXMBleManagerListener listener);

    void disConnect(String mac);

    List<XMBleInfo> getAllXMBleInfos();

    void notify(String mac, IXMBleManagerListener listener);

    void release();

    void setMtu(String mac, int mtu);

    /**
     * Returns the manager, so the call can be chained with the next one.
     */
    IXMBleManager setTimeOut(int timeOut);

    void startScan(Context context, IXMBleManagerListener listener);

    void stopScan();

    boolean write(String mac, byte[] data, IXMBleManagerListener listener);
}
