package com.netease.mpay.ps.codescanner.api;

/**
 * A failed scan request; the message is the reason shown to the user.
 */
public class ScannerException extends Exception {
    public ScannerException(String reason) {
        super(reason);
    }
}
