// Stand-in for the Pangrowth SDK entry: keeps the signed-in account.
package com.bytedance.pangrowthsdk

import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthAccount

object PangrowthSDK {
    private var account: PangrowthAccount? = null

    @JvmStatic
    fun updateAccount(account: PangrowthAccount?) {
        this.account = account
    }
}
