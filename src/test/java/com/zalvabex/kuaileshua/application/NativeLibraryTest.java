package com.zalvabex.kuaileshua.application;

import org.junit.Test;

public class NativeLibraryTest {

    /** MainApplication.onCreate loads this library; the build must make it and put it on the path. */
    @Test
    public void msaoaidsecLoads() {
        System.loadLibrary("msaoaidsec");
    }
}
