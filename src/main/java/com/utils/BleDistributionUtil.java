package com.utils;

import com.blankj.utilcode.util.ConvertUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Wi-Fi settings for a camera over BLE, as one frame (see XMBleHead): command 1, content = SSID, password,
 * encryption and extra data, each text with a length byte before it.
 */
public class BleDistributionUtil {
    public static final int ENCRYPT_NONE = 0, ENCRYPT_WEP = 1, ENCRYPT_WPA = 2, ENCRYPT_WPA2 = 3, ENCRYPT_WPA3 = 4;

    /** The whole frame as hex. */
    public static String combineWiFiSSIDToHexStr(String ssid, String pwd, int encrypt, String extra) {
        byte[] s = bytes(ssid), p = bytes(pwd), e = bytes(extra);
        // For SSID "abc", password "12345678" and no extra data: 1+3+1+8+1+1+0 = 15.
        int len = 1 + s.length + 1 + p.length + 1 + 1 + e.length;
        // The frame is 9 head bytes, then the content, then one checksum byte (25 bytes for the
        // example). Head bytes 3, 5 and 6 stay 0.
        byte[] frame = new byte[9 + len + 1];
        frame[0] = (byte) 0x8B;
        frame[1] = (byte) 0x8B;
        frame[2] = 1;
        frame[4] = 1;
        // Content length, high byte first. It is at most 769, since each text is cut to 255 bytes.
        frame[7] = (byte) (len >> 8);
        frame[8] = (byte) len;
        int i = 9;
        frame[i++] = (byte) s.length;
        System.arraycopy(s, 0, frame, i, s.length);
        i += s.length;
        frame[i++] = (byte) p.length;
        System.arraycopy(p, 0, frame, i, p.length);
        i += p.length;
        frame[i++] = (byte) encrypt;
        frame[i++] = (byte) e.length;
        System.arraycopy(e, 0, frame, i, e.length);
        int sum = 0;
        for (int k = 0; k < frame.length - 1; k++) sum += frame[k] & 0xFF;
        // The checksum is the low byte of the sum of all bytes before it.
        frame[frame.length - 1] = (byte) sum;
        return ConvertUtils.bytes2HexString(frame);
    }

    /** The encryption code for a security name or scan capabilities ("WPA2", "[WPA2-PSK-CCMP][ESS]", ...). */
    public static int getWifiEncrypt(String capabilities) {
        String c = capabilities == null ? "" : capabilities.toUpperCase(Locale.ROOT);
        // "WPA3" and "WPA2" contain "WPA", so the specific names are tested first.
        // "[WPA-PSK][WPA2-PSK]" gives ENCRYPT_WPA2.
        if (c.contains("WPA3") || c.contains("SAE")) return ENCRYPT_WPA3;
        if (c.contains("WPA2") || c.contains("RSN")) return ENCRYPT_WPA2;
        if (c.contains("WPA")) return ENCRYPT_WPA;
        if (c.contains("WEP")) return ENCRYPT_WEP;
        return ENCRYPT_NONE;
    }

    private static byte[] bytes(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        // Cut to 255 bytes so the length fits in its one byte.
        return b.length > 255 ? java.util.Arrays.copyOf(b, 255) : b;
    }
}
