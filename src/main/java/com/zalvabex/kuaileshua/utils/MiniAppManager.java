package com.zalvabex.kuaileshua.utils;

import com.android.common.utils.ContextHolder;

import sdk.miniapp.MiniAppSdk;

/**
 * Sets up the mini-app container SDK on a start with a stored token.
 */
public class MiniAppManager {

    private static volatile MiniAppManager instance;

    public static MiniAppManager getInstance() {
        if (instance == null) {
            synchronized (MiniAppManager.class) {
                if (instance == null) {
                    instance = new MiniAppManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        MiniAppSdk.init(ContextHolder.getContext());
    }
}
