/*
 * Turns a queue Request into an Apache request chosen by its method, copies two header maps onto
 * it, and runs it through the HttpClient given at construction. performRequest builds the request
 * first, then applies the extra headers and then the request's own. setHeader replaces a header of
 * the same name, so a later map wins. Only GET, DELETE and POST are mapped, and any other method
 * ends in an exception.
 */
package com.app.china.framework.util.http.toolbox;

import com.app.china.framework.data.enums.HttpMethodEnum;
import com.app.china.framework.util.http.base.AuthFailureError;
import com.app.china.framework.util.http.base.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Sends requests through an Apache HttpClient. Only a POST carries the request body.
 */
public class HttpClientStack implements HttpStack {
    protected final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createHttpRequest(request);
        addHeaders(httpRequest, additionalHeaders);
        // This runs after the extra headers, so a request header replaces an extra header of the
        // same name; either map can also replace the Content-Type that createHttpRequest set on a
        // POST.
        addHeaders(httpRequest, request.getHeaders());
        return mClient.execute(httpRequest);
    }

    /**
     * A null map adds nothing. Each entry replaces any earlier header with its name, so the map's
     * iteration order does not matter.
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            httpRequest.setHeader(e.getKey(), e.getValue());
        }
    }

    /**
     * The int from getMethod is matched against HttpMethodEnum keys. For example, a request with
     * any key other than GET, DELETE or POST reaches the IllegalStateException below.
     */
    private static HttpUriRequest createHttpRequest(Request<?> request) throws AuthFailureError {
        int method = request.getMethod();
        if (method == HttpMethodEnum.GET.getKey()) {
            return new HttpGet(request.getUrl());
        } else if (method == HttpMethodEnum.DELETE.getKey()) {
            return new HttpDelete(request.getUrl());
        } else if (method == HttpMethodEnum.POST.getKey()) {
            HttpPost post = new HttpPost(request.getUrl());
            byte[] body = request.getBody();
            // With a null body the POST goes out with no entity, and no Content-Type is set here.
            if (body != null) {
                post.setHeader("Content-Type", request.getBodyContentType());
                post.setEntity(new ByteArrayEntity(body));
            }
            return post;
        }
        throw new IllegalStateException("Unknown request method " + method);
    }
}
