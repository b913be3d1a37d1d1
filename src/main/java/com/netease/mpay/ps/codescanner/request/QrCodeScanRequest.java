/*
 * Sends a QR code's uuid to the scan endpoint and turns the JSON reply into a ScanResult. The base
 * class appends its common parameters to the uuid list from getExtraParams. After a good HTTP
 * reply it calls parseResponse and then setResult, after which getResult returns the parsed value.
 */
package com.netease.mpay.ps.codescanner.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.ps.codescanner.network.RequestParam;
import com.netease.mpay.ps.codescanner.network.StringParam;

/**
 * Scans a QR code by its uuid and reads the returned qrcode info.
 */
public class QrCodeScanRequest extends CodeScannerRequest {
    String qrCode;
    ScanResult result;

    public QrCodeScanRequest(String qr) {
        super(0, "/api/qrcode/scan");
        qrCode = qr;
    }

    /**
     * getJSONObject throws when qrcode_info is absent, which handleResponse reports as a network
     * failure. A missing game object leaves id and name null, and a missing action is read as 0 by
     * optInt.
     */
    ScanResult parseResult(JSONObject response) throws JSONException {
        JSONObject qrCodeInfoJson = response.getJSONObject("qrcode_info");
        JSONObject gameJson = qrCodeInfoJson.optJSONObject("game");
        return new ScanResult(
                qrCodeInfoJson.optString("uuid"),
                ScanResult.QrCodeAction.fromValue(qrCodeInfoJson.optInt("action")),
                gameJson != null ? gameJson.optString("id") : null,
                gameJson != null ? gameJson.optString("name") : null);
    }

    @Override
    ArrayList<RequestParam> getExtraParams() {
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new StringParam("uuid", qrCode));
        return params;
    }

    @Override
    void setResult(ScanResponse response) {
        // Only a ScanResult is stored; any other response leaves result unchanged, so getResult
        // stays null until a handleResponse call succeeds.
        if (response instanceof ScanResult) {
            result = (ScanResult) response;
        }
    }

    public ScanResult getResult() {
        return result;
    }

    @Override
    ScanResponse parseResponse(JSONObject jsonObject) throws JSONException {
        return parseResult(jsonObject);
    }

}
