package com.app.china.framework.util.http.base;

import java.util.Map;

/**
 * Response cache keyed by Request.getCacheKey.
 */
public interface Cache {
    /**
     * Returns the entry for the key, or null when there is none.
     */
    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * Body and headers of a stored response.
     */
    class Entry {
        public final byte[] data;
        public final Map<String, String> responseHeaders;

        public Entry(byte[] data, Map<String, String> responseHeaders) {
            this.data = data;
            this.responseHeaders = responseHeaders;
        }
    }
}
