/*
 * Gives the ad layer one shared main-thread executor and one shared background pool, both held by
 * a lazily created singleton.
 */
package com.zenreren.adsdk.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main thread, for view work and listener callbacks, and a pool for the ad layer's requests.
 */
public class DefaultExecutorSupplier {
    private static DefaultExecutorSupplier instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes threads on demand and reuses idle ones, so blocking calls like post do
     * not wait for each other.
     */
    private final ExecutorService backgroundTasks = Executors.newCachedThreadPool();

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            instance = new DefaultExecutorSupplier();
        }
        return instance;
    }

    public Executor forMainThreadTasks() {
        // Each call returns a new executor that posts to the same main Handler, so tasks run on
        // the main thread in posting order.
        return mainHandler::post;
    }

    public ExecutorService forBackgroundTasks() {
        return backgroundTasks;
    }
}
