/* Stand-in for the React Native bridge (com.facebook.react), which cannot run on a JVM: only the members this app calls. */
package com.facebook.react.bridge;

/** A JS-side module; calls on it go to the JS host (see ReactContext.getJSModule). */
public interface JavaScriptModule {
}
