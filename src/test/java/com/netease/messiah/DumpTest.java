/*
 * Launches GameActivity under Robolectric and checks Dump through the report folders that the
 * crash-handler replacement writes, one numbered folder per post. Each test starts from known
 * shadow values for project, key, engine version and script stack. It then reads the reports back
 * in posting order with report(n).
 */
package com.netease.messiah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.engine.ShadowDump;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Dump as GameActivity sets it up, read through the reports the crash handler writes.
 */
@RunWith(RobolectricTestRunner.class)
public class DumpTest {
    private GameActivity activity;
    private Dump dump;

    @Before
    public void launch() {
        // The shadowed native getters return these during onCreate and during a crash.
        ShadowDump.projectId = "g01";
        ShadowDump.appKey = "key01";
        ShadowDump.engineVersion = "1.0.0";
        ShadowDump.scriptStack = "main.py:12 in update";
        // Clearing the singleton makes getInstance return the Dump created by this launch, not one
        // left from an earlier test.
        Dump.instance = null;
        assertNull(Dump.getInstance());
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        dump = Dump.getInstance();
    }

    /** File name to content of the n-th report written. */
    private Map<String, String> report(int n) throws Exception {
        // n is padded to four digits to match the folder names post() gives, so the first report
        // is in 0001. A missing folder gives null files, and the loop then fails.
        File[] files = new File(activity.getFilesDir(), String.format("crash_reports/%04d", n)).listFiles();
        Map<String, String> report = new HashMap<>();
        for (File file : files) {
            report.put(file.getName(), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        return report;
    }

    @Test
    public void initializePublishesAndHandsOnTheEngineVersion() throws Exception {
        assertSame(dump, Dump.instance);
        dump.postOther("t", "m");
        // post() appends engine_version from the crash handler, so this holds only if initialize
        // passed the shadow's version on to it.
        assertTrue(report(1).get("params").contains("engine_version=1.0.0\n"));
    }

    @Test
    public void scriptErrorsAttachTheTraceback() throws Exception {
        dump.postScriptError("main", "tb1");
        dump.postScriptErrorWithOther("ui", "tb2", "extra");
        dump.postScriptErrorWithIdentifier("id3", "tb3");

        // Reports are numbered in call order, so 1, 2 and 3 are the three posts above; each
        // traceback is saved under its name plus .script.
        Map<String, String> plain = report(1);
        assertEquals("tb1", plain.get("main.script"));
        assertTrue(plain.get("params").contains("error_type=SCRIPT\n"));
        assertFalse(plain.get("params").contains("identify="));
        Map<String, String> withOther = report(2);
        assertEquals("tb2", withOther.get("ui.script"));
        assertEquals("extra", withOther.get("other.txt"));
        Map<String, String> withId = report(3);
        assertEquals("tb3", withId.get("id3.script"));
        assertTrue(withId.get("params").contains("identify=id3\n"));
    }

    @Test
    public void otherReportsAreTypedOther() throws Exception {
        dump.postOther("title", "msg1");
        dump.postOtherWithIdentifier("id2", "msg2");

        Map<String, String> plain = report(1);
        assertEquals("msg1", plain.get("title.other"));
        assertTrue(plain.get("params").contains("error_type=OTHER\n"));
        Map<String, String> withId = report(2);
        assertEquals("msg2", withId.get("id2.other"));
        // Params are written in the order they were set, so this checks that the identifier is set
        // before the error type.
        assertTrue(withId.get("params").contains("identify=id2\nerror_type=OTHER\n"));
    }

    @Test
    public void entityParamAndResVersionShowOnLaterReports() throws Exception {
        dump.setEntityParam("uid", "u42");
        dump.setResVersion("r7");
        dump.postOther("a", "1");
        dump.postScriptError("b", "2");
        for (int n = 1; n <= 2; n++) {
            String params = report(n).get("params");
            // The params text is the failure message, to show what was written.
            assertTrue(params, params.contains("uid=u42\n"));
            assertTrue(params, params.contains("res_version=r7\n"));
        }
    }

    @Test
    public void crashReportCarriesScriptStackAndJavaTrace() throws Exception {
        // An uncaught exception on this thread runs the default handler that the crash handler
        // installed. join makes sure the report exists before it is read.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        game.start();
        game.join();

        // Each crash gets a random UUID as its identity, so the file names are looked up from it
        // afterwards.
        String identity = AndroidCrashHandler.getInstance().getCrashIdentity();
        Map<String, String> crash = report(1);
        assertTrue(crash.get("params").contains("error_type=CRASH\n"));
        // This holds only if the crash callback attached the shadow's script stack, since the
        // callback runs before the report is written.
        assertEquals("main.py:12 in update", crash.get(identity + ".stack"));
        assertTrue(crash.get(identity + ".crash").contains("IllegalStateException: boom"));
    }

    @Test
    public void deviceInfo() {
        assertTrue(dump.getDeviceInfo().contains("\"package\":\"com.netease.messiah\""));
        assertEquals(Build.MODEL, dump.getDeviceInfoDict().get("model"));
    }
}
