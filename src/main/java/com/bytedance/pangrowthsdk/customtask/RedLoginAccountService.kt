/*
 * Wraps another IAccountService and passes login calls through to it. For red-packet logins it
 * swaps in its own callback, which updates the SDK account and notifies RedLoginManager.
 */
package com.bytedance.pangrowthsdk.customtask

import android.content.Context
import android.content.Intent
import com.bytedance.pangrowthsdk.PangrowthSDK
import com.bytedance.pangrowthsdk.luckycat.api.basic.login.IAccountService
import com.bytedance.pangrowthsdk.luckycat.api.basic.login.IRedLoginCallback
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthAccount
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthLoginType
import java.lang.ref.WeakReference

class RedLoginAccountService(val realAccountService: IAccountService) : IAccountService {
    override fun login(
        context: Context,
        extra: Map<String, String>?,
        redCallback: IRedLoginCallback?
    ) {
        var callback = redCallback
        val fromPage = extra?.get("enter_from");
        // Only this enter_from value triggers the swap, and in that case the caller's redCallback
        // is not passed on and gets no result. Any other value, or a null extra, keeps the
        // caller's callback.
        if ("pangle_red_packet" == fromPage) {
            // The context is held weakly so a pending login does not keep it alive.
            val weakReference = WeakReference<Context>(context)
            callback = RedLoginCallback(weakReference)
        }
        realAccountService.login(context, extra, callback)
    }

    override fun handleMicroGameActivityLoginResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    override fun login(context: Context?, type: PangrowthLoginType?, params: HashMap<String, Any>?): Boolean {
        return false
    }

    private class RedLoginCallback(private val reference: WeakReference<Context>) :
        IRedLoginCallback {
        override fun onSuccess(account: PangrowthAccount?) {
            // The account is updated even if the context has already been collected; only the
            // RedLoginManager notification is skipped then.
            PangrowthSDK.updateAccount(account)
            val context = reference.get()
            if (context != null) {
                RedLoginManager.onLoginSuccess(context)
            }
        }

        override fun onFailed() {
        }
    }
}
