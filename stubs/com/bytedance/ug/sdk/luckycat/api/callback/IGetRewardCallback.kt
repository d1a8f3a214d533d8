// Stand-in for the LuckyCat SDK's reward callback: a on failure, b with the reward data.
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

interface IGetRewardCallback {
    fun a(errorCode: Int, errorMsg: String)

    fun b(data: JSONObject)
}
