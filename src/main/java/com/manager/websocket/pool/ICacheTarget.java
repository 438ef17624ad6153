package com.manager.websocket.pool;

/**
 * An object that can be reused: reset() clears it and returns it.
 */
public interface ICacheTarget<T> {
    /**
     * Interface methods are public, so implementations must declare reset public.
     */
    T reset();
}
