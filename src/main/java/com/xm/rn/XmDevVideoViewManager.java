/*
 * Exposes a native video view to React Native under the name "XmDevVideoView". Each JS prop is
 * forwarded to the matching setter on the view, and numbered commands from JS are mapped to
 * playback actions. The view is built from the current activity and the themed context. When React
 * drops a view, its monitor is released, so playback resources follow the view's lifecycle.
 */
package com.xm.rn;

import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class XmDevVideoViewManager extends SimpleViewManager<XmDevVideoView> {

    private static final String TAG = "XmDevVideoViewManager";
    /**
     * Overwritten by every createViewInstance call, so it always holds the context of the most
     * recently created view.
     */
    private ThemedReactContext reactContext;

    @ReactProp(name = "devId")
    public void devId(XmDevVideoView videoView, String value) {
        videoView.setDevId(value);
    }
    @ReactProp(name = "speakerType")
    public void speakerType(XmDevVideoView videoView, int value) {
        videoView.setSpeakerType(value);
    }

    @ReactProp(name = "enableVoice")
    public void enableVoice(XmDevVideoView videoView, boolean value) {
        videoView.setEnableVoice(value);
    }

    @ReactProp(name = "enableMic")
    public void enableMic(XmDevVideoView videoView, boolean value) {
        videoView.setEnableMic(value);
    }

    @ReactProp(name = "enableAlarm")
    public void enableAlarm(XmDevVideoView videoView, boolean value) {
        videoView.setEnableAlarm(value);
    }

    @Override
    protected XmDevVideoView createViewInstance(ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        return new XmDevVideoView(reactContext.getCurrentActivity(),reactContext);
    }

    @Override
    public void onDropViewInstance(XmDevVideoView view) {
        super.onDropViewInstance(view);
        // Runs after the base class has dropped the view, so a view removed from the JS tree also
        // stops its stream.
        view.releaseMonitor();
    }

    @Override
    public String getName() {
        return "XmDevVideoView";
    }

    @Override
    public void receiveCommand(XmDevVideoView root, int commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        Log.i(TAG, "receiveCommand: int commandId: "+commandId);
        // Ids 1 to 5 each map to one view action; any other id does nothing beyond the log line
        // above.
        switch (commandId) {
            case 1://capture
                root.capturePicture();
                break;
            case 2://onPlaceholderStop
                root.onPlaceholderStop();
                break;
            case 3://onPlaceholderStart
                root.onPlaceholderStart();
                break;
            case 4:
                root.releaseMonitor();
                break;
            case 5://挂断
                root.stopPlay();
                break;
        }
    }
}
