package com.lib.sdk.struct;

/**
 * A device as the SDK lists it: serial (in the Devmac field), address and login name.
 */
public class SDBDeviceInfo {
    /**
     * The buffers have fixed sizes: 64 bytes for serial and address, 32 for the login name.
     */
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_2_Devip = new byte[64];
    public byte[] st_4_loginName = new byte[32];
}
