/* Stand-in for the ESP Wi-Fi provisioning library (com.espressif.provisioning), not served: a Wi-Fi access point (here the device's own one). */
package com.espressif.provisioning;

public class WiFiAccessPoint {
    private final String wifiName;
    private final String password;
    private final int rssi;
    private final int security;

    /**
     * Immutable here; the library's class has setters.
     */
    WiFiAccessPoint(String wifiName, String password, int rssi, int security) {
        this.wifiName = wifiName;
        this.password = password;
        this.rssi = rssi;
        this.security = security;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getPassword() {
        return password;
    }

    public int getRssi() {
        return rssi;
    }

    public int getSecurity() {
        return security;
    }
}
