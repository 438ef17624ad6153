/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): the connect result: code 0 and the peer's GATT profile, or a failure code. */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
