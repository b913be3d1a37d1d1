package com.netease.mpay.ps.codescanner.request;

/**
 * What a scan request turns a good reply into.
 */
public interface ScanResponse {
}
