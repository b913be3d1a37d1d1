/*
 * Checks the scan requests without a network: their params, headers and URL, and how
 * handleResponse turns a reply into a result or a ScannerException.
 */
package com.netease.mpay.ps.codescanner.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Build;

import com.netease.mpay.ps.codescanner.ScannerConfig;
import com.netease.mpay.ps.codescanner.api.ScannerException;
import com.netease.mpay.ps.codescanner.network.RequestParam;
import com.netease.mpay.ps.codescanner.network.http.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CodeScannerRequestTest {
    /**
     * Robolectric's application: the requests build their params and headers from it, and the
     * net_fail text is read from its resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Turns params into key=value strings in their given order, so a test also checks their order.
     */
    private static List<String> pairs(List<RequestParam> params) {
        List<String> pairs = new ArrayList<>();
        for (RequestParam param : params) {
            pairs.add(param.key + "=" + param.getValue());
        }
        return pairs;
    }

    private static HttpResponse reply(int status, String body) {
        return new HttpResponse(status, body.getBytes());
    }

    /**
     * Returns the exception's message. A reply that does not throw fails the test, so the null
     * return is never reached.
     */
    private String failure(CodeScannerRequest request, HttpResponse response) {
        try {
            request.handleResponse(context, response);
        } catch (ScannerException e) {
            return e.getMessage();
        }
        fail("no ScannerException");
        return null;
    }

    @Test
    public void qrCodeScanRequest() throws Exception {
        // The full URL is this base plus the request's path.
        ScannerConfig.baseUrl = "http://localhost:8080";
        QrCodeScanRequest request = new QrCodeScanRequest("u-1");

        // The uuid and the game id passed to buildParams come first, followed by the same version
        // params that the external request sends.
        assertEquals(List.of("uuid=u-1", "game_id=g01", "gv=1", "gvn=1.0", "cv=a1.4.0"),
                pairs(request.buildParams(context, "g01")));
        Map<String, String> headers = request.buildHeaders(context);
        assertEquals("application/x-www-form-urlencoded", headers.get("Content-type"));
        // The language depends on the default locale, so only its presence is checked.
        assertTrue(headers.containsKey("Accept-Language"));
        assertEquals("messiah/1 ExampleCodeScanner/a1.4.0 (" + Build.MODEL + ";" + Build.VERSION.SDK_INT + ")",
                headers.get("User-agent"));
        assertEquals("http://localhost:8080/api/qrcode/scan", request.getFullUrl());
        assertEquals(0, request.getRequestMethod());

        // The qrcode_info object is read into the result, and action 2 maps to PAY.
        request.handleResponse(context, reply(200,
                "{\"qrcode_info\":{\"uuid\":\"u-1\",\"action\":2,\"game\":{\"id\":\"g01\",\"name\":\"Game\"}}}"));
        ScanResult result = request.getResult();
        assertEquals("u-1", result.uuid);
        assertEquals(ScanResult.QrCodeAction.PAY, result.action);
        assertEquals("g01", result.gameId);
        assertEquals("Game", result.gameName);
    }

    @Test
    public void externalQrCodeScanRequest() throws Exception {
        ExternalQrCodeScanRequest request = new ExternalQrCodeScanRequest("uid7", "o9");
        assertEquals(List.of("uid=uid7", "order_id=o9", "game_id=g01", "gv=1", "gvn=1.0", "cv=a1.4.0"),
                pairs(request.buildParams(context, "g01")));
        // A 201 with an empty object still counts as success and gives an ExternalScanResult. The
        // result field is read directly, since the test shares its package.
        request.handleResponse(context, reply(201, "{}"));
        assertTrue(request.result instanceof ExternalScanResult);
    }

    @Test
    public void failedRepliesThrowWithTheReason() {
        String netFail = context.getString(com.netease.mpay.ps.codescanner.widget.R.string.net_fail);
        assertEquals("Expired", failure(new QrCodeScanRequest("u"),
                reply(403, "{\"code\":\"1301\",\"reason\":\"Expired\"}")));
        // A reply without a JSON reason, here a 500 with plain text, gives the generic net_fail
        // text.
        assertEquals(netFail, failure(new QrCodeScanRequest("u"), reply(500, "Bad gateway")));

        QrCodeScanRequest request = new QrCodeScanRequest("u");
        // A 200 whose body is an array instead of an object fails the same way and leaves no
        // result.
        assertEquals(netFail, failure(request, reply(200, "[]")));
        assertNull(request.getResult());
    }
}
