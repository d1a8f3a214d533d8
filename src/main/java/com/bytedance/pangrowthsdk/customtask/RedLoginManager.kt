package com.bytedance.pangrowthsdk.customtask

import android.content.Context
import android.widget.Toast

/** Tells the user that the login asked for by the red packet entry went through. */
object RedLoginManager {
    fun onLoginSuccess(context: Context) {
        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show()
    }
}
