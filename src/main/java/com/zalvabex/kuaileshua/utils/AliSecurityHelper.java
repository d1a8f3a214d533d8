/*
 * Lazily creates one shared instance, whose only action passes the context from ContextHolder to
 * AliSecuritySdk.init.
 */
package com.zalvabex.kuaileshua.utils;

import com.android.common.utils.ContextHolder;

import sdk.alisec.AliSecuritySdk;

/**
 * Starts the Ali security SDK when the backend asks for it.
 */
public class AliSecurityHelper {

    /**
     * Declared volatile so that double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile AliSecurityHelper instance;

    public static AliSecurityHelper getInstance() {
        if (instance == null) {
            synchronized (AliSecurityHelper.class) {
                if (instance == null) {
                    instance = new AliSecurityHelper();
                }
            }
        }
        return instance;
    }

    public void initAliSecurity() {
        AliSecuritySdk.init(ContextHolder.getContext());
    }
}
