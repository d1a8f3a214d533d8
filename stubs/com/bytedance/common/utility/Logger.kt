// Stand-in for the ByteDance utility library's Logger: writes to the Android log.
package com.bytedance.common.utility

import android.util.Log

object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
