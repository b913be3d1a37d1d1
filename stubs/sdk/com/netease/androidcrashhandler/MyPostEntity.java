/*
 * Replacement for the crash-reporting SDK, which can't be had here (see README).
 */
package com.netease.androidcrashhandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report: named params in the order they were set, and attached files by name.
 */
public class MyPostEntity {
    final Map<String, String> params = new LinkedHashMap<>();
    /** File name to {content, mime type}. */
    final Map<String, String[]> files = new LinkedHashMap<>();

    public MyPostEntity() {
    }

    /**
     * An independent copy: later changes to either entity don't show in the other.
     */
    public MyPostEntity(MyPostEntity other) {
        params.putAll(other.params);
        files.putAll(other.files);
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setFile(String content, String name, String mimeType) {
        files.put(name, new String[] {content, mimeType});
    }
}
