/*
 * A request holding a JSON string body and a success listener; parsing the reply is left to
 * subclasses. deliverResponse hands the parsed result to the listener together with this request,
 * so one listener can tell its requests apart.
 */
package com.app.china.framework.util.http.toolbox;

import com.app.china.framework.api.network.http.Response;
import com.app.china.framework.util.http.base.Request;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body, when given, is JSON text sent in UTF-8.
 *
 * @param <T> parsed type of the response
 */
public abstract class JsonRequest<T> extends Request<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Response.Listener<T> mListener;
    private final String mRequestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response, this);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body gives null, which HttpClientStack turns into a POST without an entity.
            // Java platforms must support UTF-8, so the checked exception is only rewrapped.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
