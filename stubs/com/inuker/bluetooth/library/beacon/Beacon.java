/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): a scan record split into its AD structures (length, type, data), keyed by AD type. */
package com.inuker.bluetooth.library.beacon;

import java.util.Arrays;
import java.util.HashMap;

public class Beacon {
    public byte[] bytes;
    public HashMap<Integer, BeaconItem> items = new HashMap<>();

    public Beacon(byte[] scanRecord) {
        bytes = scanRecord;
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            if (len == 0 || i + 1 + len > scanRecord.length) break;
            BeaconItem item = new BeaconItem();
            item.type = scanRecord[i + 1] & 0xFF;
            item.bytes = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + len);
            items.put(item.type, item);
            i += 1 + len;
        }
    }
}
