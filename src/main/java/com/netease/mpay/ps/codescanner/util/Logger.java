/*
 * Logs exceptions as warnings with their stack trace under one tag.
 */
package com.netease.mpay.ps.codescanner.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "CodeScanner";

    public static void log(Exception e) {
        Log.w(TAG, e);
    }
}
