package com.bytedance.pangrowthsdk.customtask

import com.bytedance.pangrowthsdk.luckycat.api.RedPackageSDK
import org.json.JSONObject

/** Reports how a reward request ended: code 0 on success, else the SDK's error. */
object RewardTracker {
    fun reportResult(errorCode: Int, errorMsg: String) {
        RedPackageSDK.onEventV3("customize_task_reward", JSONObject().apply {
            put("err_no", errorCode)
            put("err_tips", errorMsg)
        })
    }
}
