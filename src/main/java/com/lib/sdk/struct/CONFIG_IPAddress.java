package com.lib.sdk.struct;

/**
 * An IPv4 address as the SDK's structs hold it: four bytes, first octet first.
 */
public class CONFIG_IPAddress {
    public byte[] st_0_ip = new byte[4];

    /** Octets in address order; byte values may come in signed, only their low 8 bits count. */
    public void setIp(int a, int b, int c, int d) {
        st_0_ip = new byte[]{(byte) a, (byte) b, (byte) c, (byte) d};
    }

    /** Dotted form, e.g. "192.168.1.20". */
    public String getIp() {
        return (st_0_ip[0] & 0xFF) + "." + (st_0_ip[1] & 0xFF) + "." + (st_0_ip[2] & 0xFF) + "." + (st_0_ip[3] & 0xFF);
    }
}
