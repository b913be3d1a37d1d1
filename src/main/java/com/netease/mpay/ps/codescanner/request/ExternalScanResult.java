package com.netease.mpay.ps.codescanner.request;

/**
 * The result of an external scan; the reply carries nothing that is read into it.
 */
public class ExternalScanResult implements ScanResponse {
}
