/*
 * Stand-in for the AR SDK's logger (see README).
 */
package com.netease.insightar.utils;

import android.util.Log;

public class LogUtil {
    private static int level = Log.INFO;

    /**
     * Messages below this android.util.Log priority are dropped.
     */
    public static void setLevel(int minimum) {
        level = minimum;
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
