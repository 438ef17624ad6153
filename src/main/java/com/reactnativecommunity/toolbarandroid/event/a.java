/*
 * React Native event that reports a selected position to JavaScript as "topSelect", with the
 * payload {position}. dispatch reads the stored position through m().
 */
package com.reactnativecommunity.toolbarandroid.event;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class a extends Event<a> {

    private final int position;

    public a(int viewId, int position) {
        super(viewId);
        this.position = position;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = new WritableNativeMap();
        event.putInt("position", m());

        rctEventEmitter.receiveEvent(
                getViewTag(),
                getEventName(),
                event);
    }

    /**
     * Returning false keeps each selection as its own event. Without it, React Native could merge
     * quick selections and send only the latest one.
     */
    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public String getEventName() {
        return "topSelect";
    }

    /**
     * Returns the position passed to the constructor, and dispatch uses it to build the payload.
     */
    public int m() {
        return position;
    }
}
