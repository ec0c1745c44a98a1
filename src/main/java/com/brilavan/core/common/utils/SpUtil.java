/*
 * Reads and writes booleans and strings in one private preferences file named SpUtil. The file is
 * opened through the application that GameContext holds, so GameContext.init must have run before
 * any call.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.game.core.api.context.GameContext;

public class SpUtil
{
    private static SharedPreferences prefs() {
        return GameContext.getInstance().getContext().getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a following getBoolean already sees the new
        // value in memory.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
