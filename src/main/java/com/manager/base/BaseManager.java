package com.manager.base;

/**
 * 管理者基类
 * <p>
 * 如果有动态注册的监听者，请在{@link #unInit()}里全部去除掉
 */
public abstract class BaseManager implements IBaseManager {

    /**
     * Only subclasses set this flag; isInit just reports it and never changes it.
     */
    protected boolean initialized;

    /**
     * 获取初始化状态
     *
     * @return 管理器是否已初始化
     */
    public boolean isInit() { return initialized; }
}
