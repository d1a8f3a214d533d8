// Stand-in for the Pangrowth red packet SDK entry: the app's context and its event log.
package com.bytedance.pangrowthsdk.luckycat.api

import android.app.ActivityThread
import android.content.Context
import android.util.Log
import org.json.JSONObject

object RedPackageSDK {
    @JvmStatic
    fun getContext(): Context = ActivityThread.currentApplication()

    @JvmStatic
    fun onEventV3(event: String, params: JSONObject) {
        Log.i("RedPackageSDK", "$event $params")
    }
}
