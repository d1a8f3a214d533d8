// Stand-in for the Pangrowth SDK's account and login type models (types only).
package com.bytedance.pangrowthsdk.luckycat.api.mode

class PangrowthAccount

class PangrowthLoginType
