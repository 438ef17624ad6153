package com.manager.base;

/**
 * 业务管理父类，用于初始化业务所需要的数据和注册
 */
public interface IBaseManager {
    /**
     * 管理者业务初始化
     * <p>
     * 比如注册监听者
     *
     * @return 初始化是否成功，默认返回false
     */
    default boolean init() {
        // A manager that does not override init reports failure.
        return false;
    }

    /**
     * 管理者反初始化，比如在此做业务数据的清除
     */
    void unInit();
}
