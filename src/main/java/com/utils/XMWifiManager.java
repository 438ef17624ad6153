package com.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi as provisioning needs it: the current connection, its DHCP lease and the scan entry of a network.
 */
public class XMWifiManager {
    private static XMWifiManager instance;
    private WifiManager wifiManager;

    public static synchronized XMWifiManager getInstance(Context context) {
        if (instance == null) {
            instance = new XMWifiManager();
        }
        // Refreshed from the application context on every call, so the singleton never holds an
        // Activity.
        instance.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return instance;
    }

    public WifiInfo getWifiInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager == null ? null : wifiManager.getDhcpInfo();
    }

    /** The last scan's entry for this SSID, or null when the network was not seen. */
    public ScanResult getCurScanResult(String ssid) {
        if (wifiManager == null || ssid == null) {
            return null;
        }
        // A null or empty list, as returned without location access, gives null.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Matches the bare name and the name in double quotes, the form WifiInfo.getSSID
                // returns.
                if (ssid.equals(result.SSID) || ("\"" + ssid + "\"").equals(result.SSID)) {
                    return result;
                }
            }
        }
        return null;
    }
}
