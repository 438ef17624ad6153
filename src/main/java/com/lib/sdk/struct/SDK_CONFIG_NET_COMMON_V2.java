package com.lib.sdk.struct;

/**
 * A device's network entry as found on the LAN: address, TCP port, MAC, serial and its random credentials.
 */
public class SDK_CONFIG_NET_COMMON_V2 {
    /**
     * HostIP starts as an object rather than null, so getIp() can be called on a fresh entry.
     */
    public CONFIG_IPAddress st_01_HostIP = new CONFIG_IPAddress();
    public int st_05_TCPPort;
    public byte[] st_13_sMac = new byte[32];
    public byte[] st_14_sSn = new byte[64];
    public byte[] st_18_sRandomUser = new byte[32];
    public byte[] st_19_sRandomPwd = new byte[32];
}
