package com.app.china.framework.util.http.base;

/**
 * Connecting or reading timed out.
 */
public class TimeoutError extends VolleyError {
}
