/* Stand-in for the React Native bridge (com.facebook.react), which cannot run on a JVM: only the members this app calls. */
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only name is declared; React Native's annotation also has defaults such as defaultBoolean and
 * customType.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();
}
