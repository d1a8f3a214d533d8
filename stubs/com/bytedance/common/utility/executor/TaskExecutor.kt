// Stand-in for the ByteDance utility library's TaskExecutor: runs work on background threads.
package com.bytedance.common.utility.executor

import java.util.concurrent.Executors

object TaskExecutor {
    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "TaskExecutor").apply { isDaemon = true } }

    @JvmStatic
    fun submitRunnable(runnable: Runnable) {
        pool.execute(runnable)
    }
}
