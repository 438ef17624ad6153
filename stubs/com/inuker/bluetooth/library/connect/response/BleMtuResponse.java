/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): the MTU the link agreed on. */
package com.inuker.bluetooth.library.connect.response;

public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
