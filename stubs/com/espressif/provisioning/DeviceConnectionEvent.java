/* Stand-in for the ESP Wi-Fi provisioning library (com.espressif.provisioning), not served: the event posted on the EventBus when the link to the device changes. */
package com.espressif.provisioning;

public class DeviceConnectionEvent {
    private final int eventType;

    public DeviceConnectionEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
