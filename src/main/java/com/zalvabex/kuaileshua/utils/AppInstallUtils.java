/*
 * Reports whether a package is installed by asking PackageManager for its info. The
 * NameNotFoundException thrown for an unknown package means the package is not installed.
 */
package com.zalvabex.kuaileshua.utils;

import android.content.pm.PackageManager;

import com.android.common.utils.ContextHolder;

public class AppInstallUtils {

    public static boolean isAppInstalled(String packageName) {
        try {
            ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
