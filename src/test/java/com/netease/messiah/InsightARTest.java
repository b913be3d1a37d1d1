/*
 * Drives InsightAR as GameActivity creates it, playing the camera by handing results to the
 * started stub session's listener. Calls into the engine are read from the shadow's call list, and
 * session starts, resets and stops from the stub's log. Each test can thus check both what reaches
 * the engine and when the session runs.
 */
package com.netease.messiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.netease.engine.ShadowInsightAR;
import com.netease.insightar.InsightARSession;
import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.callback.OnInsightARCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * InsightAR as GameActivity sets it up; the run plays the camera through the AR stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InsightARTest {
    private ActivityController<GameActivity> controller;
    private InsightAR ar;

    @Before
    public void launch() {
        // GetConfigPath returns this, so it shows up in the session's start and reset log lines.
        ShadowInsightAR.configPath = "/data/ar/config.json";
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        ar = InsightAR.getInstance();
        // Drops the registration made during onCreate, so tests see only their own calls.
        ShadowInsightAR.calls.clear();
    }

    private List<String> sessionLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InsightARSession")) {
            log.add(item.msg);
        }
        return log;
    }

    private OnInsightARCallback startWithCamera() {
        // Without this grant, StartInsightAR starts no session, as startNeedsCameraPermission
        // shows.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ar.StartInsightAR();
        return InsightARSession.startedListener();
    }

    /**
     * Builds a frame in the given tracking state; of the two fov values, only fov[1] (60) is
     * expected to reach the engine.
     */
    private static InsightARResult result(int state) {
        InsightARResult result = new InsightARResult();
        result.state = state;
        result.param.fov = new float[] {50f, 60f};
        result.param.width = 640f;
        result.param.height = 480f;
        result.videoBuffer.rgbaData = ByteBuffer.wrap(new byte[] {1, 2, 3, 4});
        result.camera.quaternion_opengl = new float[] {0.1f, 0.2f, 0.3f, 0.4f};
        result.camera.center_opengl = new float[] {1f, 2f, 3f};
        return result;
    }

    @Test
    public void startNeedsCameraPermission() {
        ar.StartInsightAR();
        assertNull(InsightARSession.startedListener());
        ar.StopInsightAR();
        // iarStop logs on every call, so an empty log means Stop never reached a session, since
        // none was started.
        assertTrue(sessionLog().isEmpty());

        assertNotNull(startWithCamera());
        assertEquals(Arrays.asList("start /data/ar/config.json"), sessionLog());
    }

    @Test
    public void trackingSendsCameraInfoThenFrames() {
        OnInsightARCallback camera = startWithCamera();
        // A state 7 frame before any state 2 frame sends nothing. State 2 sends the camera's fov,
        // width and height, and later frames send pixels, rotation and position.
        camera.onTracking(result(7));
        assertTrue(ShadowInsightAR.calls.isEmpty());

        camera.onTracking(result(2));
        camera.onTracking(result(7));
        // ByteBuffer equality compares the remaining bytes, so a fresh wrap of the same four bytes
        // matches.
        assertEquals(Arrays.asList(
                Arrays.asList("InitCameraInfo", 60f, 640f, 480f),
                Arrays.asList("UpdateCameraInfo", ByteBuffer.wrap(new byte[] {1, 2, 3, 4}),
                        0.1f, 0.2f, 0.3f, 0.4f, 1f, 2f, 3f)),
                ShadowInsightAR.calls);
    }

    @Test
    public void restartedSessionWaitsForCameraInfoAgain() {
        startWithCamera().onTracking(result(2));
        ar.StopInsightAR();
        ShadowInsightAR.calls.clear();

        // After a stop and a new start, frames wait for state 2 again.
        startWithCamera().onTracking(result(7));
        assertTrue(ShadowInsightAR.calls.isEmpty());
    }

    @Test
    public void addedAnchorSendsItsPosition() {
        InsightARAnchorData anchor = new InsightARAnchorData();
        for (int i = 0; i < 16; i++) {
            anchor.transform[i] = i;
        }
        startWithCamera().onAnchorAdded(anchor);
        // Elements 12 to 14 of the 16 are sent, which is the translation when the matrix is stored
        // column-major.
        assertEquals(Arrays.asList(Arrays.asList("AnchorAdded", 12f, 13f, 14f)), ShadowInsightAR.calls);
    }

    @Test
    public void resetRestartsAndDestroyStops() {
        // Reset does nothing before any start or after destroy. The log therefore holds only the
        // start, one reset and the stop from onDestroy.
        ar.ResetInsightAR();
        startWithCamera();
        ar.ResetInsightAR();
        assertNotNull(InsightARSession.startedListener());
        controller.destroy();
        assertNull(InsightARSession.startedListener());
        ar.ResetInsightAR();
        assertEquals(Arrays.asList("start /data/ar/config.json", "reset /data/ar/config.json", "stop"),
                sessionLog());
    }

    @Test
    public void arSupportFollowsTheCamera() {
        // IsARSupport follows the package manager's camera feature: 1 with it and 0 without it.
        shadowOf(controller.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        assertEquals(1, ar.IsARSupport());
        shadowOf(controller.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        assertEquals(0, ar.IsARSupport());
    }
}
