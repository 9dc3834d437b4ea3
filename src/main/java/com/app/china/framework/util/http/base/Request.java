package com.app.china.framework.util.http.base;

import com.app.china.base.tools.L;
import com.app.china.framework.api.network.http.GenericRequest;
import com.app.china.framework.api.network.http.Response;
import com.app.china.framework.data.enums.HttpCachePolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base of every request run by a RequestQueue: the method code (HttpMethodEnum.getKey), the URL,
 * the cache policy and how the response is parsed and delivered.
 *
 * @param <T> parsed type of the response
 */
public abstract class Request<T> implements GenericRequest<T> {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int method;
    private final String url;
    private final Response.ErrorListener mErrorListener;
    private volatile boolean canceled;
    private volatile int sequence;
    private volatile int delivered;
    protected Object tag;

    /**
     * Null is taken as network_only.
     */
    protected HttpCachePolicy cachePolicy;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.mErrorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public Response.ErrorListener getmErrorListener() {
        return mErrorListener;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Form parameters sent as the body of a POST; null when there are none.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /**
     * The params, form-encoded in UTF-8; null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), PARAMS_ENCODING)).append('=')
                        .append(URLEncoder.encode(e.getValue(), PARAMS_ENCODING));
            }
            return sb.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String getCacheKey() {
        return getUrl();
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * The id the queue gave this request when it was last added.
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * 0 while the first response of this run is delivered, 1 for a later one (the network
     * response that follows a cached one).
     */
    public int deliverContentFrom() {
        return delivered > 0 ? 1 : 0;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    protected void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error, this);
        }
    }

    @Override
    public abstract Request<?> cloneNewRequest();

    void onAdded(int sequence) {
        this.sequence = sequence;
        delivered = 0;
    }

    /**
     * A listener's failure is logged, so it never turns into an error delivery.
     */
    void deliver(T response) {
        try {
            deliverResponse(response);
        } catch (RuntimeException e) {
            L.e(e);
        } finally {
            delivered++;
        }
    }

    void deliverFailure(VolleyError error) {
        try {
            deliverError(error);
        } catch (RuntimeException e) {
            L.e(e);
        }
    }
}
