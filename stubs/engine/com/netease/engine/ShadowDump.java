/*
 * Stand-in for the game engine's native library "Game" behind Dump (see README): a Robolectric
 * shadow, so the library is not loaded. The getters return what a run sets here; the others record
 * what they are handed in calls.
 */
package com.netease.engine;

import android.content.res.AssetManager;

import com.netease.messiah.Dump;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Dump.class)
public class ShadowDump {
    public static String projectId;
    public static String appKey;
    public static String engineVersion;
    public static String scriptStack;
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static String NativeGetScriptStack() {
        return scriptStack;
    }

    @Implementation
    protected static String NativeGetProjectId(AssetManager assetManager) {
        return projectId;
    }

    @Implementation
    protected static String NativeGetAppKey(AssetManager assetManager) {
        return appKey;
    }

    @Implementation
    protected static String NativeGetEngineVersion(AssetManager assetManager) {
        return engineVersion;
    }

    @Implementation
    protected static void NativeRegisterClass() {
        calls.add("NativeRegisterClass");
    }
}
