package com.zalvabex.kuaileshua.application;

import org.junit.Test;

public class NativeLibraryTest {

    /** MainApplication.onCreate loads this library; the build must make it and put it on the path. */
    @Test
    public void msaoaidsecLoads() {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (UnsatisfiedLinkError e) {
            // An earlier Robolectric test ran MainApplication, which loaded it in its sandbox.
            if (!e.getMessage().contains("already loaded in another classloader")) {
                throw e;
            }
        }
    }
}
