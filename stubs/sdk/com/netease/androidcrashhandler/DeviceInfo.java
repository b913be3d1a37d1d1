/*
 * Replacement for the crash-reporting SDK, which can't be had here (see README).
 */
package com.netease.androidcrashhandler;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * This device's Build values.
     */
    public Map<String, String> getDeviceInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }

    /**
     * The device info plus the app's package name, as JSON text.
     */
    public String getDeviceInfoStr(Context context) throws JSONException {
        return new JSONObject(getDeviceInfo()).put("package", context.getPackageName()).toString();
    }
}
