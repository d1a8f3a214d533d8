/*
 * A single lazily created instance, built under double-checked locking, owns one cached thread
 * pool that all callers share. The pool starts threads on demand and reuses idle ones; nothing
 * here ever shuts it down.
 */
package com.android.common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ExecutorManager {

    /**
     * volatile lets the double-checked lookup see a fully built instance.
     */
    private static volatile ExecutorManager instance;
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
