/* Stand-in for the React Native bridge (com.facebook.react), which cannot run on a JVM: only the members this app calls. */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        // Falls back to the given context when it has no application context; React Native's
        // passes the null on.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
