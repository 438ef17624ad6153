package com.lib.sdk.bean.bluetooth;

/**
 * The 9-byte head of a BLE frame: 8B 8B, version, command (2 bytes), frame number (2), content length (2),
 * big-endian. The frame is head, content and a checksum byte.
 */
public class XMBleHead {
    public static final int LEN = 9;
    private int version;
    private int cmdId;
    private int contentDataLen;

    /** False unless the bytes start with a whole head. */
    public boolean parseHead(byte[] data) {
        // Checks only the two marker bytes and the length of the head; XMBleData checks the
        // content length.
        if (data == null || data.length < LEN || (data[0] & 0xFF) != 0x8B || (data[1] & 0xFF) != 0x8B) {
            return false;
        }
        version = data[2] & 0xFF;
        // Bytes 5-6 (frame number) are skipped. Command bytes 01 02 give 0x0102 = 258.
        cmdId = ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
        contentDataLen = ((data[7] & 0xFF) << 8) | (data[8] & 0xFF);
        return true;
    }

    public int getCmdId() {
        return cmdId;
    }

    public int getContentDataLen() {
        return contentDataLen;
    }
}
