package com.sellebex;

public enum DeviceConstant$DevSharedStateEnum {
    WAIT_ACCEPT("toBeAccepted"),    //待接受
    DELETED("deleted"),             //已删除
    ACCEPTED("accepted"),           //已接受
    /**
     * The constant name and string differ; getStatus returns ineffective.
     */
    UN_EFFECTIVE("ineffective");    //已失效

    private final String status;

    DeviceConstant$DevSharedStateEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }
}
