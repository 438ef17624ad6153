/*
 * Base presenter that builds its manager when constructed and holds a device id plus a lifecycle
 * state that the fragment updates.
 */
package com.xm.kotlin.base

import com.manager.base.BaseManager

abstract class XMBasePresenter<T : BaseManager> {
    lateinit var lifeCycle: LIFE_CYCLE
    var devId: String? = null
    protected var manager:T ?= null

    init {
        // Runs before subclass fields are initialized, so createManager must not read them.
        manager = createManager()
    }

    abstract fun createManager():T

    enum class LIFE_CYCLE {
        CREATE,
        START,
        STOP,
        DESTROY
    }
}
