package com.zalvabex.kuaileshua.application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// In Robolectric's class loader, where MainApplication loads it too: a JVM lets one loader hold it.
@RunWith(RobolectricTestRunner.class)
public class NativeLibraryTest {

    /** MainApplication.onCreate loads this library; the build must make it and put it on the path. */
    @Test
    public void msaoaidsecLoads() {
        System.loadLibrary("msaoaidsec");
    }
}
