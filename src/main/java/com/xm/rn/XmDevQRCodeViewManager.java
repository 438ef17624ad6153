/*
 * Registers XmDevQRCodeView with React Native under that name and forwards the
 * enableFastProvision, wifiPsw and wifiSsid props to its setters. It stops provisioning when React
 * drops a view instance.
 */
package com.xm.rn;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class XmDevQRCodeViewManager extends SimpleViewManager<XmDevQRCodeView> {
    private ThemedReactContext mContext;

    @ReactProp(name = "enableFastProvision")
    public void enableFastProvision(XmDevQRCodeView view, boolean enableFastProvision) {
        view.setEnableFastProvision(enableFastProvision);
    }
    @ReactProp(name = "wifiPsw")
    public void wifiPsw(XmDevQRCodeView view, String wifiPsw) {
        view.setWifiPwd(wifiPsw);
    }
    @ReactProp(name = "wifiSsid")
    public void wifiSsid(XmDevQRCodeView view, String wifiSsid) {
        view.setSsid(wifiSsid);
    }

    @Override
    public String getName() {
        return "XmDevQRCodeView";
    }

    @Override
    protected XmDevQRCodeView createViewInstance(ThemedReactContext reactContext) {
        mContext = reactContext;
        return new XmDevQRCodeView(reactContext);
    }

    @Override
    public void onDropViewInstance(XmDevQRCodeView view) {
        super.onDropViewInstance(view);
        // Within this class, this is the only place stopProvision is called, so pairing and quick
        // set keep running until the view is dropped.
        view.stopProvision();
    }
}
