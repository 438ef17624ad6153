/*
 * Plain mutable holder for what one scan reports about a device. Every field is set and read
 * through accessors with no checks, so unset strings stay null and unset numbers stay 0.
 */
package com.lib.sdk.bean.bluetooth;

/**
 * A camera found by a BLE scan.
 */
public class XMBleInfo {
    private String name;
    private String mac;
    private String productId;
    /**
     * Received signal strength as an int. BLE values are usually negative dBm, so a value closer
     * to zero means a stronger signal.
     */
    private int rssi;
    private String sn;
    private int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
