package com.manager.device.idr;

/**
 * EventBus event: a low-power device's new wake state (IDRWake.STATE_*).
 */
public class IDRStateResult {
    private final String sn;
    private final int state;

    /**
     * sn is the device id as the library gave it in the result.
     */
    public IDRStateResult(String sn, int state) {
        this.sn = sn;
        this.state = state;
    }

    public String getSN() {
        return sn;
    }

    public int getState() {
        return state;
    }
}
