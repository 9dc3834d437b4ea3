package com.app.china.framework.util.http.base;

/**
 * Performs a request over the network.
 */
public interface Network {
    /**
     * Returns the response of a 2xx status; any other outcome is thrown as a VolleyError.
     */
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
