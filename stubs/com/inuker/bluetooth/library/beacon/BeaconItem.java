/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): one AD structure of a scan record (type and data). */
package com.inuker.bluetooth.library.beacon;

public class BeaconItem {
    public int type;
    public byte[] bytes;
}
