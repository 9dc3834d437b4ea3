package com.app.china.framework.util.http.base;

/**
 * The response body could not be parsed.
 */
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
