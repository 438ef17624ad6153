package com.sellebex;

public enum DeviceConstant$DevTransTypeEnum {
    /**
     * getTransType returns com and netIp, not the constant names.
     */
    COM("com"),
    NET_IP("netIp");

    private final String transType;

    DeviceConstant$DevTransTypeEnum(String transType) {
        this.transType = transType;
    }

    public String getTransType() {
        return this.transType;
    }
}
