// Stand-in for the LuckyCat SDK entry: asks the LuckyCat server stand-in for a task's reward.
package com.bytedance.ug.product.luckycat.api

import android.os.Handler
import android.os.Looper
import com.bytedance.common.utility.executor.TaskExecutor
import com.bytedance.ug.product.luckycat.impl.config.LuckyCatToBConfigManager
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardCallback
import org.json.JSONObject

object LuckyCatToBSDK {
    private val handler = Handler(Looper.getMainLooper())

    /** Hands the reward of the task's lowest reached step not yet taken; fails when there is none. */
    @JvmStatic
    fun getExcitingAdReward(taskKey: String, extra: JSONObject, flag: Boolean, callback: IGetRewardCallback) {
        TaskExecutor.submitRunnable {
            val manager = LuckyCatToBConfigManager.getInstance()
            val url = manager.addCommonParams("https://api.example/luckycat/open/v1/custom/get_reward", true)
            val body = JSONObject().put("task_key", taskKey).put("extra", extra)
            val res = JSONObject(manager.executePost(20480, url, body)!!)
            handler.post {
                if (res.optInt("err_no") == 0) callback.b(res.getJSONObject("data"))
                else callback.a(res.optInt("err_no"), res.optString("err_tips"))
            }
        }
    }
}
