/*
 * Exposes Bluetooth Low Energy status and a Bluetooth enable request to React Native JavaScript.
 * checkState reports the adapter state as a "bleState" event. enableBluetooth answers through a
 * callback, either at once or after the system enable dialog returns. The pending callback sits in
 * a field that enableBluetooth sets and the activity result listener consumes and clears, so only
 * one request is tracked at a time. The adapter is looked up lazily and cached once found.
 */
package com.aldarel.bmguardr.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.aldarel.bmguardr.utility.LogUtils;

public class BleManager extends ReactContextBaseJavaModule {

    private static final String TAG = "BleManager";
    /**
     * Request code passed to startActivityForResult; the listener uses it to pick the enable
     * dialog's result out from other activity results.
     */
    private static final int ENABLE_REQUEST = 539;

    private Context context;
    private ReactApplicationContext reactContext;
    private Callback enableBluetoothCallback;
    private BluetoothAdapter bluetoothAdapter;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            LogUtils.trace(TAG, "onActivityResult");
            // Results for other request codes, or results that arrive with no pending callback,
            // are ignored. A bridge callback can be invoked only once, so clearing it afterwards
            // keeps a later result from reusing it.
            if (requestCode == ENABLE_REQUEST && enableBluetoothCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    enableBluetoothCallback.invoke();
                } else {
                    enableBluetoothCallback.invoke("User refused to enable");
                }
                enableBluetoothCallback = null;
            }
        }
    };

    public BleManager(ReactApplicationContext reactContext) {
        super(reactContext);

        context = reactContext;
        this.reactContext = reactContext;
        // Without this registration the enable dialog's result would never reach
        // enableBluetoothCallback.
        reactContext.addActivityEventListener(mActivityEventListener);

        LogUtils.trace(TAG, "BleManager created");
    }

    private BluetoothAdapter getBluetoothAdapter() {
        // A null adapter is not kept as a cached result, so each call repeats the system lookup
        // until an adapter is returned.
        if (bluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager.getAdapter();
        }
        return bluetoothAdapter;
    }

    private void sendEvent(String eventName, WritableMap payload) {
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, payload);
        }
    }

    @ReactMethod
    public void checkState() {
        LogUtils.trace(TAG, "checkState");
        BluetoothAdapter adapter = getBluetoothAdapter();
        // Any state other than STATE_ON, such as STATE_TURNING_ON, stays "off". A missing LE
        // feature wins over the adapter state, and a null adapter on a device with LE also reports
        // "off".
        String state = "off";

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            state = "unsupported";
        } else if (adapter != null) {
            switch (adapter.getState()) {
                case BluetoothAdapter.STATE_ON:
                    state = "on";
                    break;
            }
        }

        WritableMap map = Arguments.createMap();
        map.putString("state", state);
        sendEvent("bleState", map);
    }

    /**
     * Invokes the callback with no arguments when Bluetooth is already on or the user accepts, and
     * with an error string otherwise. When the dialog is shown, the answer comes later from
     * mActivityEventListener.
     */
    @ReactMethod
    public void enableBluetooth(Callback callback) {
        if (getBluetoothAdapter() == null) {
            LogUtils.trace(TAG, "No bluetooth support");
            callback.invoke("No bluetooth support");
        } else {
            if (!getBluetoothAdapter().isEnabled()) {
                enableBluetoothCallback = callback;
                Intent intentEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                if (getCurrentActivity() == null) {
                    callback.invoke("Current activity not available");
                } else {
                    getCurrentActivity().startActivityForResult(intentEnable, ENABLE_REQUEST);
                }
            } else {
                callback.invoke();
            }
        }
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
