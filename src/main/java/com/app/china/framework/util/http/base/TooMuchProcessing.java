package com.app.china.framework.util.http.base;

/**
 * The server is overloaded and asked the client to slow down (429).
 */
public class TooMuchProcessing extends VolleyError {
    public TooMuchProcessing(NetworkResponse response) {
        super(response);
    }
}
