package com.app.china.framework.util.http.base;

import java.util.Map;

/**
 * Status, body and headers of a response as received from the network or read from the cache.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
