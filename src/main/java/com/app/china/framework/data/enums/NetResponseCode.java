package com.app.china.framework.data.enums;

/**
 * Outcome of a request as reported to callbacks.
 */
public enum NetResponseCode {
    success, unable_to_resolve, undefined, server_error, no_reponse, time_out, forbidden, bad_request,
    too_much_processing;

    /**
     * Maps an HTTP status: 2xx is success, 401 and 403 forbidden, 408 and 504 time_out, 429
     * too_much_processing, other 4xx bad_request, other 5xx server_error, anything else undefined.
     */
    public static NetResponseCode toStatus(int httpStatus) {
        if (httpStatus >= 200 && httpStatus < 300) return success;
        if (httpStatus == 401 || httpStatus == 403) return forbidden;
        if (httpStatus == 408 || httpStatus == 504) return time_out;
        if (httpStatus == 429) return too_much_processing;
        if (httpStatus >= 400 && httpStatus < 500) return bad_request;
        if (httpStatus >= 500 && httpStatus < 600) return server_error;
        return undefined;
    }
}
