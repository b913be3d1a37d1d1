/*
 * Replacement for the crash-reporting SDK, which can't be had here (see README). Reports go to
 * crash_reports/ under the app's files dir instead of the crash service.
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class AndroidCrashHandler {
    private static AndroidCrashHandler instance;

    private final MyNetworkUtils networkUtils = new MyNetworkUtils(this);
    private MyCrashCallBack callBack;
    private String crashIdentity;
    private boolean started;
    String resVersion = "";
    String engineVersion = "";
    File reportDir;

    public static synchronized AndroidCrashHandler getInstance() {
        if (instance == null) {
            instance = new AndroidCrashHandler();
        }
        return instance;
    }

    public MyNetworkUtils getNetworkUtils() {
        return networkUtils;
    }

    public void setResVersion(String version) {
        resVersion = version;
    }

    public void setEngineVersion(String version) {
        engineVersion = version;
    }

    public void setCallBack(MyCrashCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The identity of the crash being handled now, or of the last one.
     */
    public String getCrashIdentity() {
        return crashIdentity;
    }

    /**
     * Sets where reports go and, the first time, installs the crash handler in front of the one
     * that was there before.
     */
    public void startCrashHandle(Context context) {
        reportDir = new File(context.getFilesDir(), "crash_reports");
        if (started) {
            return;
        }
        started = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            crashIdentity = UUID.randomUUID().toString();
            if (callBack != null) {
                callBack.crashCallBack();
            }
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            MyPostEntity crash = new MyPostEntity(networkUtils.getDefaultPostEntity());
            crash.setParam("error_type", "CRASH");
            crash.setFile(trace.toString(), crashIdentity + ".crash", "text/plain");
            networkUtils.post(crash);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
