package com.manager.device.media.attribute;

/**
 * A record player's attribute: which kind of cloud record it searches and plays.
 */
public class RecordPlayerAttribute extends PlayerAttribute {
    /** Normal (continuous) records, or the short clips an event records. */
    public enum RECORD_LEN_TYPE {
        /**
         * The default is RECORD_LEN_NORMAL.
         */
        RECORD_LEN_NORMAL, RECORD_LEN_SHORT
    }

    private RECORD_LEN_TYPE recordLenType = RECORD_LEN_TYPE.RECORD_LEN_NORMAL;

    public RecordPlayerAttribute(String devId) {
        super(devId);
    }

    public RECORD_LEN_TYPE getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(RECORD_LEN_TYPE recordLenType) {
        this.recordLenType = recordLenType;
    }
}
