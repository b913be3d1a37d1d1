/*
 * Launches GameActivity once and checks that each bridge registered its natives exactly once, and
 * that Dump's reports carry the project and app key from the shadow.
 */
package com.netease.messiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.engine.ShadowDump;
import com.netease.engine.ShadowInsightAR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The start: launching the game's activity brings up both bridges. Run alone, it is the README's
 * start command and prints the activity's log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void launchStartsBothBridges() throws Exception {
        // Sends Robolectric's log to standard output, so the activity's log is printed.
        ShadowLog.stream = System.out;
        // The shadows' call lists are static, so they are cleared to count only this launch.
        ShadowDump.calls.clear();
        ShadowInsightAR.calls.clear();
        ShadowDump.projectId = "g01";
        ShadowDump.appKey = "key01";
        ShadowDump.engineVersion = "1.0.0";

        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertNotNull(Dump.getInstance());
        assertNotNull(InsightAR.getInstance());
        assertEquals(Arrays.asList("NativeRegisterClass"), ShadowDump.calls);
        assertEquals(Arrays.asList(Arrays.asList("NativeRegisterClass")), ShadowInsightAR.calls);

        Dump.getInstance().postOther("start", "up");
        String params = new String(Files.readAllBytes(
                new File(activity.getFilesDir(), "crash_reports/0001/params").toPath()));
        // Params keep their setting order, so this checks that project and appkey were the first
        // two set on the shared entity.
        assertTrue(params, params.startsWith("project=g01\nappkey=key01\n"));
    }
}
