package com.app.china.framework.util.http.base;

/**
 * The server refused the request (401 or 403), or a request could not supply its credentials.
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
