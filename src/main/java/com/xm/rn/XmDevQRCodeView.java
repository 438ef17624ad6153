/*
 * Provisions a device onto the phone's Wi-Fi from React Native. When attached, it shows a QR code
 * built by initDevToRouterByQrCode from the SSID, password, encryption type and an IP, then starts
 * QR pairing and, if enabled, quick-set Wi-Fi. A reported device then passes through
 * DevSearchTask, random credentials, low-power login, the cloud number and addDevToAccount. Along
 * the way, helper classes read and write this view's package-private state. Outcomes reach
 * JavaScript as XmDevEvent events with status SUCCESS or FAIL.
 */
package com.xm.rn;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.manager.account.XMAccountManager;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.utils.XMWifiManager;
import com.utils.XUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class XmDevQRCodeView extends RelativeLayout {
    /**
     * SDK singleton, also used by RandomPwdListener to start the low-power login.
     */
    DeviceManager deviceManager;
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
    private XMWifiManager wifiManager;
    private ImageView qrImageView;
    private boolean enableFastProvision;
    /**
     * Set once a device search has started or finished; the QR listener starts a search only while
     * this is false.
     */
    boolean provisionDone = false;
    private String ssid;
    private String wifiPwd;
    /**
     * Retries left for the random-credential request, shared by every RandomPwdListener of this
     * view and never reset. Starting at 3, retryable failures seen at 3, 2 and 1 retry, and the
     * fourth reports failure.
     */
    AtomicInteger retryCount = new AtomicInteger(3);
    boolean pendingFlag = false;
    /**
     * Allows a single delayed cloud-number retry per view; CloudCryNumListener clears it on first
     * use.
     */
    boolean cloudCryRetryAllowed = true;

    public XmDevQRCodeView(Context context) {
        super(context);
        initViews(context);
    }

    public XmDevQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public XmDevQRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    private void initViews(Context context) {
        deviceManager = DeviceManager.getInstance();
        wifiManager = XMWifiManager.getInstance(context);
        LayoutInflater.from(context).inflate(R.layout.layout_qr_code, this, true);
        qrImageView = findViewById(R.id.qrImageView);
        // The cast needs a ReactContext, and XmDevQRCodeViewManager passes its ThemedReactContext.
        eventEmitter = ((ReactContext) context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }
    private void startDeviceSearch(XMDevInfo xmDevInfo){
        Thread devSearchTask = new Thread(new DevSearchTask(this, xmDevInfo));
        devSearchTask.start();
    }
    private void emitEvent(WritableMap event) {
        eventEmitter.emit("XmDevEvent", event);
    }
    /**
     * Quick set starts only when fast provisioning is on and Wi-Fi info, DHCP info and a scan
     * result for ssid all exist; it then uses a 180000 ms timeout. Once fast provisioning is
     * enabled, startDevToRouterByQrCode is called either way.
     */
    private void startQuickSetWiFiIfEnabled(){
        if(!enableFastProvision){
            return;
        }
        final WifiInfo wifiInfo = wifiManager.getWifiInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        ScanResult scanResult = wifiManager.getCurScanResult(ssid);
        deviceManager.startDevToRouterByQrCode();
        if (scanResult != null && wifiInfo != null && dhcpInfo != null) {
            deviceManager.startQuickSetWiFi(ssid, wifiPwd, scanResult.capabilities, dhcpInfo, 180000, new DeviceManager.OnDevQuickWiFiSetListener() {
                @Override
                public void onDevQuickSetState(XMDevInfo xmDevInfo, int state) {
                    if (xmDevInfo != null) {
                        deviceManager.logoutDev(xmDevInfo.getDevId());
                        startDeviceSearch(xmDevInfo);
                    }
                }
            });
        }
    }
    /**
     * initDevToRouterByQrCode runs inside generateQrCode before startDevToRouterByQrCode;
     * stopProvision stops and then un-initialises, in the opposite order.
     */
    protected void showQrAndProvision() {
        WifiInfo wifiInfo = wifiManager.getWifiInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        ScanResult scanResult = wifiManager.getCurScanResult(ssid);
        Bitmap qrBitmap = generateQrCode(scanResult, dhcpInfo);
        qrImageView.setImageBitmap(qrBitmap);
        deviceManager.startDevToRouterByQrCode();
        startQuickSetWiFiIfEnabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showQrAndProvision();
    }
    public void setEnableFastProvision(boolean enableFastProvision){
        this.enableFastProvision = enableFastProvision;
        if(enableFastProvision && isAttachedToWindow()){
            // Props can arrive after attach, so enabling it then starts quick set immediately;
            // before attach, onAttachedToWindow starts it.
            startQuickSetWiFiIfEnabled();
        }
    }
    public void setSsid(String ssid){
        this.ssid = ssid;
    }
    public void setWifiPwd(String pwd){
        this.wifiPwd = pwd;
    }

    /**
     * Called from XmDevQRCodeViewManager when React drops the view.
     */
    protected void stopProvision(){
        deviceManager.stopDevToRouterByQrCode();
        deviceManager.unInitDevToRouterByQrCode();
        deviceManager.stopQuickSetWiFi();
    }
    /**
     * Without a scan result for ssid, it uses encryption type 1 and IP 192.168.10.1. Its listener
     * then adds any reported device directly and retries pairing 2000 ms after each negative
     * state. With a scan result, the type comes from the access point's capabilities and the IP
     * from DHCP. The listener then starts a single device search and stops retrying once
     * provisionDone is set.
     */
    private Bitmap generateQrCode(ScanResult result,DhcpInfo dhcpInfo){
        int encrypType = 1;
        String ip = "192.168.10.1";
        DeviceManager.OnDevWiFiSetListener listener = new DeviceManager.OnDevWiFiSetListener() {
            @Override
            public void onDevWiFiSetResult(XMDevInfo result) {
                addDevToAccount(result, true);
            }

            @Override
            public void onDevWiFiSetState(int code) {
                System.out.println("result:"+code);
                if(code < 0){
                    new Handler(Looper.getMainLooper()).postDelayed(()->{
                        deviceManager.startDevToRouterByQrCode();
                    }, 2000);
                }
            }
        };
        if(result != null){
            encrypType = XUtils.getEncrypPasswordType(result.capabilities);
            // With type 3 and a 10- or 26-character password, wifiPwd is overwritten with
            // XUtils.asciiToString of itself, so later calls see the converted value.
            if(encrypType == 3 && (this.wifiPwd.length() == 10 || this.wifiPwd.length() == 26)){
                this.wifiPwd = XUtils.asciiToString(this.wifiPwd);
            }
            ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
            listener = new DeviceManager.OnDevWiFiSetListener() {
                @Override
                public void onDevWiFiSetResult(XMDevInfo result) {
                    Log.i("SDK_LOG", "onDevWiFiSetResult: ");
                    // Only the first reported device is searched for; later results are ignored.
                    if(!provisionDone){
                        startDeviceSearch(result);
                        provisionDone = true;
                    }
                }
                @Override
                public void onDevWiFiSetState(int code) {
                    if(code < 0){
                        Log.i("SDK_LOG", "onDevWiFiSetState: "+ code);
                        new Handler(Looper.getMainLooper()).postDelayed(()->{
                            if(!provisionDone){
                                deviceManager.startDevToRouterByQrCode();
                            }
                        }, 2000);
                    }
                }
            };
        }

        return deviceManager.initDevToRouterByQrCode(ssid, wifiPwd, encrypType, "020000000000", ip,listener);
    }

    /**
     * Posts to the main looper after 100 ms, whatever thread calls it, and passes an
     * AddDeviceListener for the outcome.
     */
    final void addDevToAccount(XMDevInfo devItem, boolean addRemote){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            XMAccountManager.getInstance().addDev(devItem, addRemote, new AddDeviceListener(this, devItem));
        }, 100);
    }

    /**
     * Emits, for example, {status: FAIL, msg: provision_fail_m1, errorId: -10005}; the listener
     * chain reports its failures here.
     */
    final void reportProvisionFail(int errorId){
        WritableMap failMap = Arguments.createMap();
        failMap.putString("status", "FAIL");
        failMap.putString("msg", "provision_fail_m1");
        failMap.putInt("errorId", errorId);
        emitEvent(failMap);

    }
    /**
     * Logs the device out before emitting SUCCESS. The user name and password go through
     * XmDeviceModule.encrypt, and the token is sent as both deviceToken and xmToken.
     */
    final void reportProvisionSuccess(XMDevInfo device){
        deviceManager.logoutDev(device.getDevId());
        WritableMap succMap = Arguments.createMap();
        succMap.putString("status", "SUCCESS");
        succMap.putString("devId", device.getDevId());
        succMap.putString("devUserName", XmDeviceModule.encrypt(device.getDevUserName()));
        succMap.putString("devPassword", XmDeviceModule.encrypt(device.getDevPassword()));
        succMap.putString("deviceToken", device.getDevToken());
        succMap.putString("xmToken", device.getDevToken());
        emitEvent(succMap);
    }

    /**
     * Sends command 1020, named GetCloudCryNum, through the device's config manager;
     * CloudCryNumListener continues the chain.
     */
    final void fetchCloudCryNum(XMDevInfo devItem){
        DevConfigManager devConfigManager = DeviceManager.getInstance().getDevConfigManager(devItem.getDevId());
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new CloudCryNumListener(this, devItem));
        devConfigInfo.setJsonName("GetCloudCryNum");
        devConfigInfo.setCmdId(1020);
        devConfigManager.setDevCmd(devConfigInfo);
    }
    /**
     * RandomPwdListener handles the reply, its retries and the login that follows.
     */
    final void fetchRandomUserPwd(XMDevInfo devItem){
        deviceManager.getDevRandomUserPwd(devItem, new RandomPwdListener(this, devItem));
    }
}
