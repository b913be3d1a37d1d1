/*
 * A request parameter whose value is the fixed string given at construction.
 */
package com.netease.mpay.ps.codescanner.network;

public class StringParam extends RequestParam {
    String value;

    public StringParam(String key, String value) {
        super(key);
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
