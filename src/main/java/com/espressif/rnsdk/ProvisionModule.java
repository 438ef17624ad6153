/*
 * Bridges Wi-Fi provisioning of an ESP device to React Native JavaScript. JavaScript first calls
 * initProvisionManager, which fetches the device event emitter and registers this module on the
 * default EventBus. The public provision then stores the target network credentials and asks the
 * device held by the provisioning manager singleton to connect. The outcome of that connection
 * comes back as a DeviceConnectionEvent on onEvent. A successful connection starts the private
 * provision, which sends the stored credentials; connection failures, provisioning failures and
 * final success all reach JavaScript as an onEvent message carrying one eventType string.
 * deinitProvisionManager disconnects the device, drops the emitter and unregisters from EventBus.
 */
package com.espressif.rnsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.espressif.provisioning.DeviceConnectionEvent;
import com.espressif.provisioning.ESPConstants;
import com.espressif.provisioning.ESPDevice;
import com.espressif.provisioning.ESPProvisionManager;
import com.espressif.provisioning.listeners.ProvisionListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.aldarel.bmguardr.utility.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProvisionModule extends ReactContextBaseJavaModule {

    private static final String TAG = "ProvisionModule";
    /**
     * Static, so every instance shares it; each constructor call overwrites it, and the methods
     * here use it both to reach the manager singleton and to check permissions.
     */
    private static ReactApplicationContext mRnContext;
    /**
     * Set by initProvisionManager and cleared by deinitProvisionManager; sendEvent needs it to be
     * set.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter;
    /**
     * Every message uses this single JavaScript event name, and the kind of message is carried in
     * the eventType key.
     */
    private static final String EVENT_ON_CHANGE = "onEvent";
    private static final String EVENT_TYPE = "eventType";
    private static final String EVENT_TYPE_DEVICE_PROVISIONED = "DEVICE_PROVISIONED";
    private static final String EVENT_TYPE_FAILURE_PROVISION = "FAILURE_PROVISION";
    private static final String EVENT_TYPE_FAILURE_CONNECTION = "FAILURE_CONNECTION";

    private ESPProvisionManager mProvisionManager;
    /**
     * Stored by the public provision call and read later by the private provision once the connect
     * event arrives, so a second call made before the connection completes replaces the
     * credentials that get sent.
     */
    private String mProvisionSSID;
    private String mProvisionPassphrase;

    public ProvisionModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        mRnContext = reactContext;
    }

    /**
     * Emits a global onEvent whose only field is eventType; it must run after
     * initProvisionManager, since it uses mEventEmitter.
     */
    private void sendEvent(String eventType) {

        WritableMap params = Arguments.createMap();
        params.putString(EVENT_TYPE, eventType);
        mEventEmitter.emit(EVENT_ON_CHANGE, params);
    }

    @ReactMethod
    public void deinitProvisionManager() {
        LogUtils.trace(TAG, "Deinit provision manger");
        // Only a device the manager currently holds is disconnected.
        if (ESPProvisionManager.getInstance(mRnContext).getEspDevice() != null) {
            ESPProvisionManager.getInstance(mRnContext).getEspDevice().disconnectDevice();
        }

        if (mEventEmitter != null) {
            mEventEmitter = null;
        }

        // Balances the register call in initProvisionManager, so onEvent stops receiving
        // connection events.
        EventBus.getDefault().unregister(this);
    }

    @ReactMethod
    public void initProvisionManager() {
        LogUtils.trace(TAG, "Init provision manger");
        mProvisionManager = ESPProvisionManager.getInstance(mRnContext);
        mEventEmitter = mRnContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        // Registration is what makes onEvent receive DeviceConnectionEvent; without it the connect
        // started by provision never leads to sending the credentials.
        EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the Android main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectionEvent event) {

        LogUtils.trace(TAG, "On device connection event RECEIVED : " + event.getEventType());

        switch (event.getEventType()) {

            // device connected
            case ESPConstants.EVENT_DEVICE_CONNECTED:
                Log.e(TAG, "Device connected event received");
                // Credentials are sent only once the connection is confirmed, using the SSID and
                // passphrase stored by the public provision.
                UiThreadUtil.runOnUiThread(ProvisionModule.this::provision);
                break;

            // device connection failed
            case ESPConstants.EVENT_DEVICE_CONNECTION_FAILED:
                Log.e(TAG, "Device connect failed event received");
                sendEvent(EVENT_TYPE_FAILURE_CONNECTION);
                break;

            // device disconnected
            case 3:
                Log.e(TAG, "Device disconnected event received");
                // A disconnect is reported with the same type as a failed connection, so
                // JavaScript cannot tell the two apart.
                sendEvent(EVENT_TYPE_FAILURE_CONNECTION);
                break;

        }
    }

    /**
     * Stores the credentials first, then starts a connection on the UI thread; the credentials are
     * only sent later, from onEvent, once the connection succeeds.
     */
    @ReactMethod
    public void provision(String deviceCapabilities, String deviceVersion, String proofOfPossession, String provisionSSID, String provisionPassPhrase) {

        LogUtils.trace(TAG, "Connect to device");
        // Taken from the manager singleton, so this is whichever device the manager currently
        // holds.
        final ESPDevice device = ESPProvisionManager.getInstance(getReactApplicationContext()).getEspDevice();

        this.mProvisionSSID = provisionSSID;
        this.mProvisionPassphrase = provisionPassPhrase;

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without fine location permission it returns quietly: no connection is attempted
                // and JavaScript receives no event.
                if (ContextCompat.checkSelfPermission(mRnContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.trace(TAG, "Location Permission not granted.");
                    return;
                }

                if (device.getTransportType().equals(ESPConstants.TransportType.TRANSPORT_SOFTAP)) {

                    // For SoftAP transport on Android 10 (API 29) or later, Wi-Fi must be enabled
                    // or it returns without connecting or emitting anything; other transports skip
                    // this check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        WifiManager wifiManager = (WifiManager) mRnContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (!wifiManager.isWifiEnabled()) {
                            LogUtils.trace(TAG, "Wi-Fi is disabled !!");
                            return;

                        }
                    }
                }
                // The result arrives asynchronously as a DeviceConnectionEvent on onEvent.
                device.connectToDevice();
            }
        });
    }

    /**
     * Sends the stored credentials to the connected device; each failure callback of the listener
     * maps to FAILURE_PROVISION and the final success maps to DEVICE_PROVISIONED.
     */
    private void provision() {

        final ESPDevice device = ESPProvisionManager.getInstance(getReactApplicationContext()).getEspDevice();
        device.provision(mProvisionSSID, mProvisionPassphrase, new ProvisionListener() {
            @Override
            public void createSessionFailed(Exception e) {
                Log.e(TAG, "createSessionFailed: ", e);
                sendEvent(EVENT_TYPE_FAILURE_PROVISION);
            }

            @Override
            public void wifiConfigSent() {
            }

            @Override
            public void wifiConfigFailed(Exception e) {
                Log.e(TAG, "wifiConfigFailed: ", e);
                sendEvent(EVENT_TYPE_FAILURE_PROVISION);
            }

            @Override
            public void wifiConfigApplied() {

            }

            @Override
            public void wifiConfigApplyFailed(Exception e) {
                Log.e(TAG, "wifiConfigApplyFailed: ", e);
                sendEvent(EVENT_TYPE_FAILURE_PROVISION);
            }

            @Override
            public void provisioningFailedFromDevice(ESPConstants.ProvisionFailureReason failureReason) {
                // The failure reason is serialized with fastjson for the log only; JavaScript gets
                // only the generic failure type.
                Log.e(TAG, "provisioningFailedFromDevice: " + JSON.toJSONString(failureReason));
                sendEvent(EVENT_TYPE_FAILURE_PROVISION);
            }

            @Override
            public void deviceProvisioningSuccess() {
                sendEvent(EVENT_TYPE_DEVICE_PROVISIONED);
            }

            @Override
            public void onProvisioningFailed(Exception e) {
                Log.e(TAG, "onProvisioningFailed: ", e);
                sendEvent(EVENT_TYPE_FAILURE_PROVISION);
            }
        });
    }

    /**
     * The name returned is TAG, so JavaScript finds this module as ProvisionModule.
     */
    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
