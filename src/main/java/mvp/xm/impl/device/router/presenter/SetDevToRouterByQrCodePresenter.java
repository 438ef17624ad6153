package mvp.xm.impl.device.router.presenter;

import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.format.Formatter;

import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.utils.XMWifiManager;
import com.utils.XUtils;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.device.router.contract.SetDevToRouterByQrCodeContract;

/**
 * Puts a camera on the phone's Wi-Fi: a QR code of the network for the camera to read, shown until a camera
 * reports that it joined (or the session ends without one).
 */
public class SetDevToRouterByQrCodePresenter extends XMBasePresenter<DeviceManager> implements DeviceManager.OnDevWiFiSetListener {
    /** What WifiInfo names the network when there is none (or it may not be told). */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private final SetDevToRouterByQrCodeContract.ISetDevToRouterByQrCodeView view;

    public SetDevToRouterByQrCodePresenter(SetDevToRouterByQrCodeContract.ISetDevToRouterByQrCodeView view) {
        this.view = view;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    /**
     * The QR code of the Wi-Fi the phone is on (its name and security, the phone's MAC and address), shown to the cameras
     * from now on; null when the phone is on no Wi-Fi.
     */
    public Bitmap startSetDevToRouterByQrCode() {
        XMWifiManager wifi = XMWifiManager.getInstance(view.getContext());
        WifiInfo wifiInfo = wifi.getWifiInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        if (ssid == null || ssid.isEmpty() || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // getSSID() wraps a UTF-8 name in double quotes, and those are stripped here. The length
        // check keeps a lone quote, which both starts and ends with one, from being cut to an
        // invalid range.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        ScanResult scan = wifi.getCurScanResult(ssid);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        // A network missing from the scan results falls back to type 1.
        int encType = scan == null ? 1 : XUtils.getEncrypPasswordType(scan.capabilities);
        String ip = dhcp == null ? "" : Formatter.formatIpAddress(dhcp.ipAddress);
        // The MAC goes into the code without colons, and as an empty string when it is unknown.
        String mac = wifiInfo.getMacAddress() == null ? "" : wifiInfo.getMacAddress().replace(":", "");
        Bitmap qrCode = manager.initDevToRouterByQrCode(ssid, "", encType, mac, ip, this);
        // The session starts only when a code could be built, so a null return leaves nothing
        // running.
        if (qrCode != null) {
            manager.startDevToRouterByQrCode();
        }
        return qrCode;
    }

    @Override
    public void onDevWiFiSetResult(XMDevInfo devInfo) {
        // The first camera to join ends the session, so the view gets at most one success per
        // code.
        manager.stopDevToRouterByQrCode();
        if (!isNotListener()) {
            view.onSetDevTouRouterResult(true, devInfo);
        }
    }

    @Override
    public void onDevWiFiSetState(int code) {
        // Only negative codes count as failures. Zero and positive codes are progress and stay
        // silent.
        if (code < 0 && !isNotListener()) {
            view.onSetDevTouRouterResult(false, null);
        }
    }
}
