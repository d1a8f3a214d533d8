/*
 * Finds the current process's name by matching its pid in the running-process list, and counts the
 * process as main when that name equals the package name.
 */
package com.android.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    /**
     * Name of the calling process, "" when the system doesn't list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        // A secondary process named like pkg:remote does not match, and a name that was not found
        // is empty, which never equals a package name.
        return context.getPackageName().equals(getProcessName(context));
    }
}
