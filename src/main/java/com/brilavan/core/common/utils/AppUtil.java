/*
 * Finds the running process whose pid is this one and compares its name with the package name; a
 * secondary process has a different name, so it returns false.
 */
package com.brilavan.core.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class AppUtil
{
    /** Whether this process is the app's main one, named after the package. */
    public static boolean isMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return context.getPackageName().equals(process.processName);
            }
        }
        // Also false when no running process in the list has this pid.
        return false;
    }
}
