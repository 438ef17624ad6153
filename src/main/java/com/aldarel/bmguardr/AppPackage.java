/*
 * Builds the native modules and view managers this package adds to React Native. Each call creates
 * fresh instances and passes every one the same application context. The modules come from the
 * app's own sub-packages plus the provisioning module. Its QR-code view manager is the only view
 * this package adds.
 */
package com.aldarel.bmguardr;

import com.aldarel.bmguardr.ble.BleManager;
import com.aldarel.bmguardr.push.ALiPushModule;
import com.aldarel.bmguardr.systemintent.IntentModule;
import com.aldarel.bmguardr.utility.LogUtils;
import com.aldarel.bmguardr.wxapi.WXOpenCustomerServiceChatModule;
import com.espressif.rnsdk.ProvisionModule;
import com.espressif.rnsdk.ProvisionQRCodeViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's own native modules and view managers that React Native sees.
 */
public class AppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        // A new list on every call; nothing is cached, so each call yields new module objects.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new BleManager(context));
        modules.add(new IntentModule(context));
        modules.add(new LogUtils(context));
        modules.add(new ALiPushModule(context));
        modules.add(new WXOpenCustomerServiceChatModule(context));
        modules.add(new ProvisionModule(context));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        List<ViewManager> modules = new ArrayList<>();
        modules.add(new ProvisionQRCodeViewManager(context));
        return modules;
    }
}
