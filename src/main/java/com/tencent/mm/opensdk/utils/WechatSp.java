package com.tencent.mm.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own store for its WeChat settings (share app id and package), a SharedPreferences
 * file; it is in no WeChat SDK.
 */
public class WechatSp {

    private final SharedPreferences sp;

    private WechatSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("wechat_sp", Context.MODE_PRIVATE);
    }

    public static WechatSp with(Context context) {
        return new WechatSp(context);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
