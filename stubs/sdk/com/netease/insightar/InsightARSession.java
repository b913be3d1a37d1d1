/*
 * Stand-in for the AR SDK, which tracks the device's camera (see README). Nothing is tracked: the
 * run plays the camera by handing results to startedListener().
 */
package com.netease.insightar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.netease.insightar.callback.OnInsightARCallback;

public class InsightARSession {
    private static final String TAG = "InsightARSession";
    private static InsightARSession started;

    private OnInsightARCallback listener;

    /**
     * 1 when the device reports a camera, else 0.
     */
    public static int iarSupport(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? 1 : 0;
    }

    /**
     * The listener of the session that is started now, or null when none is.
     */
    public static OnInsightARCallback startedListener() {
        return started == null ? null : started.listener;
    }

    public void registerInsightARListener(OnInsightARCallback listener) {
        this.listener = listener;
    }

    public void iarInit(Context context, String configPath) {
        Log.i(TAG, "start " + configPath);
        started = this;
    }

    public void iarReset(String configPath) {
        Log.i(TAG, "reset " + configPath);
        started = this;
    }

    public void iarStop() {
        Log.i(TAG, "stop");
        if (started == this) {
            started = null;
        }
    }
}
