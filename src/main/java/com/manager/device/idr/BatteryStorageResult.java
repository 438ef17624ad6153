package com.manager.device.idr;

/**
 * EventBus event: a low-power device's battery (level in bars, charge status) and storage status.
 */
public class BatteryStorageResult {
    private final int pel;
    private final int status;
    private final int storageStatus;

    /**
     * PEL is the level in bars, 0 to 4, as IDRDevBatteryManager works it out; every value is kept
     * as given.
     */
    public BatteryStorageResult(int PEL, int status, int storageStatus) {
        this.pel = PEL;
        this.status = status;
        this.storageStatus = storageStatus;
    }

    public int getPEL() {
        return pel;
    }

    public int getStatus() {
        return status;
    }

    public int getStorageStatus() {
        return storageStatus;
    }
}
