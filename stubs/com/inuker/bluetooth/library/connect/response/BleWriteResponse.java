/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): the result of one characteristic write. */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
