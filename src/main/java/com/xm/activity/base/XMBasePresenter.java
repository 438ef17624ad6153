/*
 * Base presenter holding state its view sets: the last lifecycle stage, a device id and a channel
 * number (0 by default). It also holds a manager taken from getManager at construction.
 */
package com.xm.activity.base;

import com.manager.base.BaseManager;

/**
 * Description: PresenterImpl层的基类
 */
public abstract class XMBasePresenter<T extends BaseManager> {

    /**
     * Activity的生命周期
     */
    public enum LIFE_CYCLE {
        CREATE,
        START,
        STOP,
        DESTROY
    }

    protected LIFE_CYCLE lifeCycle;

    private String devId;

    private int chnId = 0;

    protected T manager;

    /**
     * getManager runs before subclass field initialisers, so it cannot depend on subclass fields.
     */
    public XMBasePresenter() {
        manager = getManager();
    }

    /**
     * True only after STOP or DESTROY. A null stage, before any setLifeCycle call, counts as
     * listening.
     */
    public boolean isNotListener() {
        return lifeCycle == LIFE_CYCLE.STOP || lifeCycle == LIFE_CYCLE.DESTROY;
    }


    public LIFE_CYCLE getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(LIFE_CYCLE mLifeCycle) {
        this.lifeCycle = mLifeCycle;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }



    protected abstract T getManager() ;



}
