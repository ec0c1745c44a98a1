package com.brilavan.core.common.utils;

import android.app.Application;
import android.content.Context;

public class AppUtil
{
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
