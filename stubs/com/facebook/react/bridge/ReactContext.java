/* Stand-in for the React Native bridge (com.facebook.react), which cannot run on a JVM: only the members this app calls. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The native side's context: hands JS-module calls to the JS host and activity events to the modules. */
public class ReactContext extends ContextWrapper {
    /** The JS host: receives every call made on a JavaScriptModule (an emitted event, a view event). */
    public interface JSCallHandler {
        void onCall(String module, String method, Object[] args);
    }

    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private JSCallHandler jsCallHandler;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setJSCallHandler(JSCallHandler handler) {
        jsCallHandler = handler;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // With no handler set, the call is dropped and returns null; React Native's
                    // context throws IllegalStateException instead.
                    if (jsCallHandler != null) {
                        jsCallHandler.onCall(moduleInterface.getSimpleName(), method.getName(), args);
                    }
                    return null;
                });
    }

    /**
     * Only records the activity; React Native's also notifies each LifecycleEventListener.
     */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        if (currentActivity == null) {
            return false;
        }
        currentActivity.startActivityForResult(intent, code, bundle);
        return true;
    }
}
