/*
 * Native camera view that scans an ESP provisioning QR code and reports the results to the React
 * component hosting it. Construction inflates the scanner layout and creates a CodeScanner. Only
 * when the camera and both location permissions are granted does it hand the scanner and a
 * listener to the provisioning manager singleton and start the preview. Listener callbacks become
 * onEvent messages addressed to this view's React tag through RCTEventEmitter.receiveEvent, each
 * with an eventType and, for a detected device, a payload of its Wi-Fi and proof-of-possession
 * details. onDestroyView stops and releases the camera when the view is dropped.
 */
package com.espressif.rnsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.espressif.provisioning.ESPDevice;
import com.espressif.provisioning.ESPProvisionManager;
import com.espressif.provisioning.listeners.QRCodeScanListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.aldarel.bmguardr.utility.LogUtils;

public class ProvisionQRCodeView extends LinearLayout {

    private static final String TAG = "ProvisionQRCodeView";
    private static final String EVENT_TYPE = "eventType";
    private static final String EVENT_PAYLOAD = "payload";
    private static final String EVENT_TYPE_QR_CODE_DETECTED = "QR_CODE_DETECTED";
    private static final String EVENT_TYPE_DEVICE_DETECTED = "DEVICE_DETECTED";
    private static final String EVENT_TYPE_FAILURE_UNKNOWN = "FAILURE_UNKNOWN";
    private static final String EVENT_TYPE_FAILURE_UNSUPPORTED_QR_CODE = "FAILURE_UNSUPPORTED_QR_CODE";

    public static final String EVENT_ON_CHANGE = "onEvent";

    /**
     * Set only when the constructing context is a ReactContext; the constructor then reads it to
     * get the event emitter.
     */
    private ReactContext mRnContext;

    private Context mContext;

    private RCTEventEmitter mEventEmitter;
    private CodeScanner mCodeScanner;
    private CheckBox ivFlash;

    private String mSSID;
    private String mPassphrase;
    private ESPProvisionManager mProvisionManager;

    /**
     * The provisioning manager calls this listener during scanning, and each callback maps to one
     * event type.
     */
    private QRCodeScanListener mQRCodeScanListener = new QRCodeScanListener() {

        @Override
        public void deviceDetected(ESPDevice device) {

            LogUtils.trace(TAG, "Device detected.");
            LogUtils.trace(TAG, "Transport type: " + device.getTransportType());
            LogUtils.trace(TAG, "Security type: " + device.getSecurityType());
            LogUtils.trace(TAG, "Wifi SSID: " + device.getWifiDevice().getWifiName());
            LogUtils.trace(TAG, "Wifi Password: ***");
            LogUtils.trace(TAG, "Wifi RSSI: " + device.getWifiDevice().getRssi());
            LogUtils.trace(TAG, "Wifi Security: " + device.getWifiDevice().getSecurity());
            // The log lines mask the password and the PoP, but the payload built below passes both
            // to JavaScript in plain form.
            LogUtils.trace(TAG, "Pop: ***");

            WritableMap params = Arguments.createMap();
            params.putString("ssid", device.getWifiDevice().getWifiName());
            params.putString("password", device.getWifiDevice().getPassword());
            params.putInt("rssi", device.getWifiDevice().getRssi());
            params.putInt("security", device.getWifiDevice().getSecurity());
            params.putString("pop", device.getProofOfPossession());

            sendEvent(EVENT_TYPE_DEVICE_DETECTED, params);
        }

        @Override
        public void onFailure(Exception e) {
            LogUtils.trace(TAG, "Error : " + e.getMessage());
            sendEvent(EVENT_TYPE_FAILURE_UNKNOWN);
        }

        @Override
        public void qrCodeScanned() {

            LogUtils.trace(TAG, "QR code scanned");
            sendEvent(EVENT_TYPE_QR_CODE_DETECTED);
        }

        @Override
        public void onFailure(Exception e, String qrCodeData) {
            LogUtils.trace(TAG, "Error : " + e.getMessage());
            LogUtils.trace(TAG, "QR code data : " + qrCodeData);
            sendEvent(EVENT_TYPE_FAILURE_UNSUPPORTED_QR_CODE);
        }
    };

    /**
     * Numeric id that the view manager exports for the "provision" command.
     */
    public static final int COMMAND_PROVISION = 1;

    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public ProvisionQRCodeView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {

        LogUtils.trace(TAG, "initView");
        // Inflating with this view as root attaches the layout to this LinearLayout, so the
        // findViewById calls search it.
        View view = LayoutInflater.from(context).inflate(R.layout.include_esp_activity_qr_code, this);

        CodeScannerView codeScannerView = view.findViewById(R.id.scanner_view);
        ivFlash = view.findViewById(R.id.iv_flash);

        // The scanner must exist before initializeDetectorsAndSources, which hands it to the
        // manager and starts the preview.
        mCodeScanner = new CodeScanner(context, codeScannerView);
        initializeDetectorsAndSources(context);
    }

    private void initializeDetectorsAndSources(Context context) {

        LogUtils.trace(TAG, "initialiseDetectorsAndSources");
        // All three permissions are required; if any one is missing, the method returns before the
        // scanner view is shown, scanning starts or the flash listener is attached, and no event
        // is sent.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.trace(TAG, "All permissions are not granted.");
            return;
        }

        findViewById(R.id.scanner_view).setVisibility(View.VISIBLE);
        mProvisionManager = ESPProvisionManager.getInstance(context);
        // Scan results arrive through mQRCodeScanListener.
        mProvisionManager.scanQRCode(mCodeScanner, mQRCodeScanListener);
        if (mCodeScanner != null) {

            LogUtils.trace(TAG, "startPreview");
            mCodeScanner.startPreview();
        }

        // The toggle inverts the scanner's current flash state instead of applying isChecked, so
        // the checkbox and the openFlash prop both act on the same scanner setting.
        ivFlash.setOnCheckedChangeListener((buttonView, isChecked) -> mCodeScanner.setFlashEnabled(!mCodeScanner.isFlashEnabled()));
    }

    /**
     * Sends an event without a payload; getId() is the React tag of this view, so only this
     * component's onEvent prop receives it.
     */
    private void sendEvent(String eventType) {

        WritableMap params = Arguments.createMap();
        params.putString(EVENT_TYPE, eventType);
        mEventEmitter.receiveEvent(getId(), EVENT_ON_CHANGE, params);
    }


    public boolean isFlashEnable() {
        return mCodeScanner.isFlashEnabled();
    }

    /**
     * Called from the view manager's onDropViewInstance; it stops the preview before releasing the
     * camera resources.
     */
    public void onDestroyView() {
        LogUtils.trace(TAG, "onDestroyView");
        if (mCodeScanner != null) {
            mCodeScanner.stopPreview();
            mCodeScanner.releaseResources();
        }
    }

    /**
     * Backs the openFlash React prop.
     */
    public void openFlash(boolean enabled) {
        mCodeScanner.setFlashEnabled(enabled);
    }

    public ProvisionQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context);
        LogUtils.trace(TAG, "ProvisionQRCodeView constructor");
        mContext = context;
        // A ThemedReactContext from the view manager passes this test.
        if (context instanceof ReactContext) {

            mRnContext = (ReactContext) context;
        }
        mEventEmitter = mRnContext.getJSModule(RCTEventEmitter.class);

        initView(context);
    }

    private void sendEvent(String eventType, WritableMap eventPayload) {

        WritableMap params = Arguments.createMap();
        params.putString(EVENT_TYPE, eventType);
        params.putMap(EVENT_PAYLOAD, eventPayload);
        mEventEmitter.receiveEvent(getId(), EVENT_ON_CHANGE, params);
    }

    /**
     * The event has the shape {eventType, payload: {code: status}}.
     */
    private void sendEvent(String eventType, int status) {

        WritableMap params = Arguments.createMap();
        params.putString(EVENT_TYPE, eventType);

        WritableMap eventPayload = Arguments.createMap();
        eventPayload.putInt("code", status);

        params.putMap(EVENT_PAYLOAD, eventPayload);
        mEventEmitter.receiveEvent(getId(), EVENT_ON_CHANGE, params);
    }
}
