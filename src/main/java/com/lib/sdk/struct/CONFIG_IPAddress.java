package com.lib.sdk.struct;

/**
 * An IPv4 address as the SDK's structs carry it: four bytes, first part first.
 */
public class CONFIG_IPAddress {
    public byte[] st_0_ip = new byte[4];

    public void setIp(int a, int b, int c, int d) {
        st_0_ip = new byte[]{(byte) a, (byte) b, (byte) c, (byte) d};
    }

    public String getIp() {
        // & 0xFF reads each byte as unsigned, so a byte stored as -56 prints as 200.
        return (st_0_ip[0] & 0xFF) + "." + (st_0_ip[1] & 0xFF) + "." + (st_0_ip[2] & 0xFF) + "." + (st_0_ip[3] & 0xFF);
    }
}
