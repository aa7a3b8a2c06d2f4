package com.torrebex.doc;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric, with the JVM named as the Android runtime before any sandbox starts: Retrofit (and
 * OkHttp) choose their Android platform by that name, and only there does Retrofit deliver replies on
 * the main looper, as on a device.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        // Set in a static block so the name is in place before the runner builds any sandbox or
        // loads Retrofit or OkHttp.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
