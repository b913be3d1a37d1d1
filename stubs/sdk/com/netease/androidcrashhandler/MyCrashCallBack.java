/*
 * Replacement for the crash-reporting SDK, which can't be had here (see README).
 */
package com.netease.androidcrashhandler;

/**
 * Run by the crash handler when an uncaught exception arrives, before the crash report is written.
 */
public interface MyCrashCallBack {
    void crashCallBack();
}
