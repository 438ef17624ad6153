/*
 * React Native module registered as XmUserModule; it declares no React methods, so JavaScript gets
 * no callable functions from it.
 */
package com.xm.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class XmUserModule extends ReactContextBaseJavaModule {
  public XmUserModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "XmUserModule";
  }

}
