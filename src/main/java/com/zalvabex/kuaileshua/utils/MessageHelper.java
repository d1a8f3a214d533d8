/*
 * Takes a pooled Message from Message.obtain and sets its what code and its obj payload.
 */
package com.zalvabex.kuaileshua.utils;

import android.os.Message;

public class MessageHelper {

    public static Message obtain(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
