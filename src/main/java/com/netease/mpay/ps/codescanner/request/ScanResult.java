package com.netease.mpay.ps.codescanner.request;

/**
 * The qrcode info of a scan reply: the code's uuid, what it asks for and the game it belongs to.
 */
public class ScanResult implements ScanResponse {
    public final String uuid;
    public final QrCodeAction action;
    public final String gameId;
    public final String gameName;

    public ScanResult(String uuid, QrCodeAction action, String gameId, String gameName) {
        this.uuid = uuid;
        this.action = action;
        this.gameId = gameId;
        this.gameName = gameName;
    }

    public enum QrCodeAction {
        UNKNOWN, LOGIN, PAY;

        /**
         * 1 is LOGIN and 2 is PAY; any other value, including 0 for a reply without one, is UNKNOWN.
         */
        public static QrCodeAction fromValue(int value) {
            switch (value) {
                case 1:
                    return LOGIN;
                case 2:
                    return PAY;
                default:
                    return UNKNOWN;
            }
        }
    }
}
