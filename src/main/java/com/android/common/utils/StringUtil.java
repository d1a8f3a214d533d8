/*
 * Null-safe emptiness test: true for null or a zero-length string.
 */
package com.android.common.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
