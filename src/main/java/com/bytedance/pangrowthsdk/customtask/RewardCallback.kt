/*
 * Outcome of one reward request: a RewardMoney on success, else an error code and message.
 */
package com.bytedance.pangrowthsdk.customtask

import com.bytedance.ug.sdk.luckycat.api.model.RewardMoney

interface RewardCallback {
    fun onSuccess(rewardMoney: RewardMoney)

    fun onFail(errorCode: Int, errorMsg: String)
}
