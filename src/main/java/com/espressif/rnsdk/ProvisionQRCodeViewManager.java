/*
 * React Native view manager that exposes ProvisionQRCodeView to JavaScript under the name
 * ProvisionQRCodeView. It creates the views and maps the openFlash prop to each view's flash
 * control. It registers onEvent as a direct event, so the views' receiveEvent calls reach the
 * component's onEvent prop, and it exports the "provision" command name. When React drops a view,
 * the manager calls onDestroyView to release the camera.
 */
package com.espressif.rnsdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.aldarel.bmguardr.utility.LogUtils;

import java.util.Map;

public class ProvisionQRCodeViewManager extends SimpleViewManager<ProvisionQRCodeView> {

    public static final String REACT_CLASS = "ProvisionQRCodeView";
    public static final String TAG = "ProvisionQRCodeViewManager";

    private ReactApplicationContext mCallerContext;

    /**
     * Holds only the most recently created view; getInstance returns null before the first view is
     * created.
     */
    private ProvisionQRCodeView mQRCodeView;

    public ProvisionQRCodeViewManager(ReactApplicationContext reactContext) {

        mCallerContext = reactContext;
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // The JavaScript command "provision" maps to id 1.
        return MapBuilder.of("provision", ProvisionQRCodeView.COMMAND_PROVISION);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Starts from the base class map, which may be null, and then adds onEvent with the same
        // registration name.
        Map<String, Object> map = super.getExportedCustomDirectEventTypeConstants();
        if (map == null) {

            map = MapBuilder.newHashMap();
        }

        map.put(ProvisionQRCodeView.EVENT_ON_CHANGE, MapBuilder.of("registrationName", ProvisionQRCodeView.EVENT_ON_CHANGE));
        return map;
    }

    public ProvisionQRCodeView getInstance() {

        return mQRCodeView;
    }

    /**
     * Runs whenever the prop changes and applies that flash state directly to the view's scanner.
     */
    @ReactProp(name = "openFlash")
    public void openFlash(ProvisionQRCodeView view, boolean enabled) {
        Log.d("openFlash", "openFlashopenFlashopenFlashopenFlash");
        view.openFlash(enabled);
    }


    @ReactProp(name = "espConfig")
    public void initView(ProvisionQRCodeView view, ReadableMap map) {
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected ProvisionQRCodeView createViewInstance(@NonNull ThemedReactContext reactContext) {

        // The themed context is a ReactContext, which the view's constructor needs to obtain its
        // event emitter.
        mQRCodeView = new ProvisionQRCodeView(reactContext);
        return mQRCodeView;
    }

    @Override
    public void onDropViewInstance(@NonNull ProvisionQRCodeView view) {
        LogUtils.trace(TAG, "onDropViewInstance");
        // The base class handles the drop first, then the view's camera is stopped and released.
        super.onDropViewInstance(view);
        view.onDestroyView();
    }

    @Override
    public void receiveCommand(@NonNull ProvisionQRCodeView view, @NonNull String commandId, @androidx.annotation.Nullable ReadableArray args) {

        super.receiveCommand(view, commandId, args);

        // A command sent without arguments (null or empty args) has no view id.
        int reactNativeViewId = args != null && args.size() > 0 ? args.getInt(0) : -1;

        // no commands are handled yet; a command arrives by its exported name ("provision")
        switch (commandId) {

        }
    }
}
