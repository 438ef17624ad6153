package com.lib.sdk.bean.bluetooth;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * One whole BLE frame: head, content and checksum (the low byte of the sum of all bytes before it).
 */
public class XMBleData {
    private XMBleHead head;
    private byte[] content;

    /** False unless the bytes are exactly one frame with a matching checksum. */
    public boolean parseData(byte[] frame) {
        XMBleHead h = new XMBleHead();
        // The length must equal head + content + checksum exactly: 4 bytes of content make a
        // 14-byte frame, and trailing bytes fail.
        if (!h.parseHead(frame) || frame.length != h.getContentDataLen() + XMBleHead.LEN + 1) {
            return false;
        }
        int sum = 0;
        // Bytes are summed unsigned over head and content; only the low 8 bits are compared.
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i] & 0xFF;
        if ((sum & 0xFF) != (frame[frame.length - 1] & 0xFF)) {
            return false;
        }
        head = h;
        content = new byte[h.getContentDataLen()];
        System.arraycopy(frame, XMBleHead.LEN, content, 0, content.length);
        return true;
    }

    /**
     * Valid only after a successful parseData; head is null before that.
     */
    public int getCmdId() {
        return head.getCmdId();
    }

    /** The content as upper-case hex (what XMBleManager.parseBleWiFiConfigResult reads). */
    public String getContentData() {
        return ConvertUtils.bytes2HexString(content);
    }
}
