/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): one advertisement seen while scanning. */
package com.inuker.bluetooth.library.search;

public class SearchResult {
    public int rssi;
    public byte[] scanRecord;
    private final String address, name;

    public SearchResult(String address, String name, int rssi, byte[] scanRecord) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
