package com.zalvabex.kuaileshua.application;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NativeLibraryTest {

    /** MainApplication.onCreate loads this library; the build must make it and put it on the path. */
    @Test
    public void msaoaidsecLoads() {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (UnsatisfiedLinkError e) {
            // An earlier Robolectric test's MainApplication loaded it, in its sandbox's class loader.
            assertTrue(e.getMessage(), e.getMessage().contains("already loaded in another classloader"));
        }
    }
}
