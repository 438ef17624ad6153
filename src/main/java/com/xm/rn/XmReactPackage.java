/*
 * Registers the user, device and device state modules and the QR code and video view managers with
 * React Native. Each call builds new instances, the modules bound to the given context.
 */
package com.xm.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class XmReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new XmUserModule(context));
        modules.add(new XmDeviceModule(context));
        modules.add(new XmDeviceStateModule(context));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        List<ViewManager> modules = new ArrayList<>();
        modules.add(new XmDevQRCodeViewManager());
        modules.add(new XmDevVideoViewManager());
        return modules;
    }
}
