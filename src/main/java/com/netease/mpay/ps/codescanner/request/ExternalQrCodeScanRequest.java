/*
 * Sends a uid and order id to the external scan endpoint through the shared CodeScannerRequest
 * flow. getExtraParams supplies both values ahead of the common parameters. After a successful
 * reply, parseResponse hands back an ExternalScanResult that setResult stores.
 */
package com.netease.mpay.ps.codescanner.request;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.ps.codescanner.network.RequestParam;
import com.netease.mpay.ps.codescanner.network.StringParam;

/**
 * Scans an external QR code for the given user and order.
 */
public class ExternalQrCodeScanRequest extends CodeScannerRequest {
    String uid;
    ExternalScanResult result;
    String orderId;

    public ExternalQrCodeScanRequest(String uid, String orderid) {
        super(0, "/api/qrcode/scan_external");
        this.uid = uid;
        this.orderId = orderid;
    }

    /**
     * Builds a new ExternalScanResult without reading any field of the response, so every JSON
     * object reply yields the same kind of result.
     */
    ExternalScanResult parseResult(JSONObject response) {
        ExternalScanResult result = new ExternalScanResult();
        return result;
    }

    @Override
    ArrayList<RequestParam> getExtraParams() {
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new StringParam("uid", uid));
        params.add(new StringParam("order_id", orderId));
        return params;
    }

    @Override
    void setResult(ScanResponse result) {
        // Values that aren't an ExternalScanResult are ignored and the previous result is kept.
        if (result instanceof ExternalScanResult) {
            this.result = (ExternalScanResult) result;
        }
    }

    @Override
    ScanResponse parseResponse(JSONObject jsonObject) {
        return parseResult(jsonObject);
    }
}
