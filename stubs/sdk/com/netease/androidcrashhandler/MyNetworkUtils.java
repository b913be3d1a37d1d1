/*
 * Replacement for the crash-reporting SDK, which can't be had here (see README). Instead of
 * uploading, post() writes each report as a numbered folder under crash_reports/ in the app's files
 * dir: a "params" file of key=value lines and each attached file under its own name.
 */
package com.netease.androidcrashhandler;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

public class MyNetworkUtils {
    private final AndroidCrashHandler handler;
    private final MyPostEntity defaultPostEntity = new MyPostEntity();

    MyNetworkUtils(AndroidCrashHandler handler) {
        this.handler = handler;
    }

    /**
     * The one shared entity that reports start from.
     */
    public MyPostEntity getDefaultPostEntity() {
        return defaultPostEntity;
    }

    public void post(MyPostEntity entity) {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> param : entity.params.entrySet()) {
            params.append(param.getKey()).append('=').append(param.getValue()).append('\n');
        }
        params.append("res_version=").append(handler.resVersion).append('\n');
        params.append("engine_version=").append(handler.engineVersion).append('\n');
        try {
            String[] written = handler.reportDir.list();
            File report = new File(handler.reportDir,
                    String.format(Locale.US, "%04d", written == null ? 1 : written.length + 1));
            report.mkdirs();
            write(new File(report, "params"), params.toString());
            for (Map.Entry<String, String[]> file : entity.files.entrySet()) {
                write(new File(report, file.getKey()), file.getValue()[0]);
            }
        } catch (IOException e) {
            Log.e("AndroidCrashHandler", "fail to write report", e);
        }
    }

    /**
     * Posts a copy of the entity marked as a script error.
     */
    public void postScriptError(MyPostEntity entity) {
        MyPostEntity scriptError = new MyPostEntity(entity);
        scriptError.setParam("error_type", "SCRIPT");
        post(scriptError);
    }

    private static void write(File file, String content) throws IOException {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
