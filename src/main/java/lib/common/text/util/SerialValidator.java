package lib.common.text.util;

/**
 * Device serial numbers: 16 to 20 letters and digits.
 */
public class SerialValidator {
    public static boolean isValidSerial(String serial) {
        // Null is invalid. matches() must cover the whole string, so spaces or a 21st character
        // fail.
        return serial != null && serial.matches("[0-9A-Za-z]{16,20}");
    }
}
