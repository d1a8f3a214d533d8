package com.android.common.utils;

/**
 * Hides the backend host names from a reader of AppURL. There is no decoder here: the text comes
 * back as given, and the app reaches its backend through the "sp_app_interface_domain" setting.
 */
public class HiddenString {

    public static String asGiven(String hex, String key) {
        return hex;
    }
}
