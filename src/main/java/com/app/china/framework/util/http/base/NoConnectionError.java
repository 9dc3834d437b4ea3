package com.app.china.framework.util.http.base;

/**
 * No connection to the server could be made, so no response exists.
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
