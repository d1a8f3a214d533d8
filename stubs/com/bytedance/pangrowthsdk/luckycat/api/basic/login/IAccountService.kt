// Stand-in for the Pangrowth SDK's login service interfaces, implemented by the app.
package com.bytedance.pangrowthsdk.luckycat.api.basic.login

import android.content.Context
import android.content.Intent
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthAccount
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthLoginType

interface IAccountService {
    fun login(context: Context, extra: Map<String, String>?, redCallback: IRedLoginCallback?)

    fun handleMicroGameActivityLoginResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun login(context: Context?, type: PangrowthLoginType?, params: HashMap<String, Any>?): Boolean
}

interface IRedLoginCallback {
    fun onSuccess(account: PangrowthAccount?)

    fun onFailed()
}
