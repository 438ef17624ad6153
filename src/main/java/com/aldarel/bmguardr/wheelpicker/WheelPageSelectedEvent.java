/*
 * React Native event that reports a wheel picker's selected position to JavaScript. It is sent to
 * the view tag given at construction, with the name "wheelCurvedPickerPageSelected" and the
 * payload {data: position}.
 */
package com.aldarel.bmguardr.wheelpicker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

class WheelPageSelectedEvent extends Event<WheelPageSelectedEvent> {
    private final int position;

    protected WheelPageSelectedEvent(int viewId, int position) {
        super(viewId);
        this.position = position;
    }

    private WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        // JavaScript reads the position under the key "data", not "position".
        event.putInt("data", position);
        return event;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getEventData());
    }

    @Override
    public String getEventName() {
        return "wheelCurvedPickerPageSelected";
    }
}
