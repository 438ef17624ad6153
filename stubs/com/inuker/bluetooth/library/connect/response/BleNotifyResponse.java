/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): a notification subscription: its result, then each value the peer notifies. */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
