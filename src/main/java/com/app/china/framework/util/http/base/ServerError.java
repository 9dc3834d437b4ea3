package com.app.china.framework.util.http.base;

/**
 * The server answered with a 5xx status.
 */
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
