/*
 * Stand-in for the game engine's native library "Game" behind InsightAR (see README): a Robolectric
 * shadow, so the library is not loaded. GetConfigPath returns what a run sets here; the others
 * record their name and what they are handed in calls.
 */
package com.netease.engine;

import com.netease.messiah.InsightAR;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(InsightAR.class)
public class ShadowInsightAR {
    public static String configPath;
    public static final List<List<Object>> calls = new ArrayList<>();

    @Implementation
    protected static void NativeRegisterClass() {
        calls.add(Arrays.asList("NativeRegisterClass"));
    }

    @Implementation
    protected static void AnchorAdded(float x, float y, float z) {
        calls.add(Arrays.asList("AnchorAdded", x, y, z));
    }

    @Implementation
    protected static String GetConfigPath() {
        return configPath;
    }

    @Implementation
    protected static void InitCameraInfo(float fov, float width, float height) {
        calls.add(Arrays.asList("InitCameraInfo", fov, width, height));
    }

    @Implementation
    protected static void UpdateCameraInfo(ByteBuffer rgbaData, float x, float y, float z, float w,
            float cx, float cy, float cz) {
        calls.add(Arrays.asList("UpdateCameraInfo", rgbaData, x, y, z, w, cx, cy, cz));
    }
}
