/*
 * Asks LuckyCatToBSDK for a reward for a task key and turns the JSON reply into a RewardMoney for
 * the caller's RewardCallback. getReward wraps the callback in RewardCallbackAdapter, whose b
 * parses the data through getRewardMoney and forwards it, while a forwards the error code. Both
 * then report the outcome to RewardTracker.
 */
package com.bytedance.pangrowthsdk.customtask

import android.text.TextUtils
import com.bytedance.ug.product.luckycat.api.LuckyCatToBSDK
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.MoneyType
import com.bytedance.ug.sdk.luckycat.api.model.RewardMoney
import org.json.JSONObject

object RewardHelper {
    class RewardCallbackAdapter constructor(private val callback: RewardCallback) : IGetRewardCallback {
        override fun b(data: JSONObject) {
            val rewardMoney = getRewardMoney(data)
            callback.onSuccess(rewardMoney)
            // Success is reported as code 0 with an empty message, after onSuccess returns.
            RewardTracker.reportResult(0, "")
        }

        override fun a(errorCode: Int, errorMsg: String) {
            callback.onFail(errorCode, errorMsg)
            RewardTracker.reportResult(errorCode, errorMsg)
        }

    }

    fun getReward(taskKey: String, data: JSONObject, callback: RewardCallback) {
        LuckyCatToBSDK.getExcitingAdReward(taskKey, data, true, RewardCallbackAdapter(callback))
    }

    /**
     * reward_type (or amount_type): rmb, cash, gold, score
     */
    fun getRewardMoney(data: JSONObject): RewardMoney {
        val rewardAmount = data.optInt("reward_amount", 0)
        val rewardType = data.optString("reward_type")
        // reward_amount wins only when positive, so reward_amount 0 with amount 50 gives 50.
        val amount = if (rewardAmount > 0) rewardAmount else data.optInt("amount")
        val moneyType = if (TextUtils.isEmpty(rewardType)) data.optString("amount_type") else rewardType
        val type = getMoneyType(moneyType)
        val content = data.optString("content")
        val rewardMoney = RewardMoney()
        rewardMoney.moneyType = type
        rewardMoney.amount = amount
        rewardMoney.content = content
        // Keeps the whole reply as JSON text.
        rewardMoney.rawData = "${data}"
        return rewardMoney
    }

    fun getMoneyType(rewardType: String?): MoneyType? {
        // Null or empty types default to GOLD, but an unknown type such as "coin" yields null.
        if (TextUtils.isEmpty(rewardType)) {
            return MoneyType.GOLD
        }
        return when (rewardType) {
            "rmb", "cash" -> {
                MoneyType.RMB
            }
            "gold", "score" -> {
                MoneyType.GOLD
            }
            else -> null
        }
    }
}
