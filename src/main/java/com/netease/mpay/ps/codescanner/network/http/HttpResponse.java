/*
 * A reply's status code and raw body bytes, as the request handlers read them.
 */
package com.netease.mpay.ps.codescanner.network.http;

public class HttpResponse {
    public int statusCode;
    public byte[] body;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
