/* Stand-in for the ESP Wi-Fi provisioning library (com.espressif.provisioning), not served: its constants. */
package com.espressif.provisioning;

public class ESPConstants {
    public static final int EVENT_DEVICE_CONNECTED = 1;
    public static final int EVENT_DEVICE_CONNECTION_FAILED = 2;

    public enum TransportType { TRANSPORT_SOFTAP }

    public enum SecurityType { SECURITY_0, SECURITY_1 }

    public enum ProvisionFailureReason { AUTH_FAILED, NETWORK_NOT_FOUND }
}
