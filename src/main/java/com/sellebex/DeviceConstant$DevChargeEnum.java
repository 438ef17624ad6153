package com.sellebex;

public enum DeviceConstant$DevChargeEnum {
    /**
     * getChargeMode returns these capitalized strings exactly.
     */
    BATTERY("Battery"),
    SOCKET("Socket");

    private final String chargeMode;

    DeviceConstant$DevChargeEnum(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    public String getChargeMode() {
        return this.chargeMode;
    }
}
