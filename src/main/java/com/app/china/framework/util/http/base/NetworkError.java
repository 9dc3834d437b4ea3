package com.app.china.framework.util.http.base;

/**
 * The exchange with the server failed, or the server answered with an unexpected status.
 */
public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }
}
