package com.netease.mpay.ps.codescanner.network;

/**
 * A named parameter of a request; the sender reads its key and value.
 */
public abstract class RequestParam {
    public final String key;

    public RequestParam(String key) {
        this.key = key;
    }

    public abstract String getValue();
}
