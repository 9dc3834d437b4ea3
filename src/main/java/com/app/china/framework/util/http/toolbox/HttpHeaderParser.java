package com.app.china.framework.util.http.toolbox;

import com.app.china.framework.util.http.base.Cache;
import com.app.china.framework.util.http.base.NetworkResponse;

import java.util.Map;

/**
 * Reads what the queue needs from response headers.
 */
public class HttpHeaderParser {

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Every response is kept whole, body and headers.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return new Cache.Entry(response.data, response.headers);
    }

    /**
     * The charset named in Content-Type (header name in any case), or UTF-8 when none is named.
     */
    public static String parseCharset(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (!"Content-Type".equalsIgnoreCase(e.getKey()) || e.getValue() == null) {
                    continue;
                }
                for (String param : e.getValue().split(";")) {
                    String[] pair = param.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                        return pair[1].trim().replace("\"", "");
                    }
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
