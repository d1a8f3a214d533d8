// Stand-in for the LuckyCat SDK's reward model and its money types.
package com.bytedance.ug.sdk.luckycat.api.model

enum class MoneyType { GOLD, RMB }

class RewardMoney {
    var moneyType: MoneyType? = null
    var amount = 0
    var content = ""
    var rawData = ""
}
