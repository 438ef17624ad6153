package com.xm.ui.widget.data;

/**
 * Colours of the record timeline, indexed by the 4-bit record code of a slot (0 = no record).
 */
public class RecordInfo {
    /**
     * Index 0 is fully transparent, so empty slots draw nothing. A 4-bit code always falls within
     * these 16 entries.
     */
    public static int[] color_type = {
            0x00000000,
            0xFF3BA4F5,
            0xFFF54336,
            0xFFFF9800,
            0xFF4CAF50,
            0xFF9C27B0,
            0xFF00BCD4,
            0xFFFFEB3B,
            0xFF795548,
            0xFF607D8B,
            0xFFE91E63,
            0xFF8BC34A,
            0xFF3F51B5,
            0xFFCDDC39,
            0xFF009688,
            0xFF9E9E9E,
    };
}
