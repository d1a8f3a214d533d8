// Stand-in for the LuckyCat SDK's reward callback: onFailed, or onSuccess with the reward data.
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

interface IGetRewardCallback {
    fun onFailed(errorCode: Int, errorMsg: String)

    fun onSuccess(data: JSONObject)
}
