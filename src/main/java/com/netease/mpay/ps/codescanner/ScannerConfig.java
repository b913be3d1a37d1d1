package com.netease.mpay.ps.codescanner;

public class ScannerConfig {
    /**
     * Scheme and host that every request path is appended to; the caller points it at its server.
     */
    public static String baseUrl = "http://localhost";
}
