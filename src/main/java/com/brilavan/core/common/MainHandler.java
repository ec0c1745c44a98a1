/*
 * Each call returns a new Handler on the main looper, so posted runnables run on the UI thread.
 */
package com.brilavan.core.common;

import android.os.Handler;
import android.os.Looper;

public class MainHandler
{
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
