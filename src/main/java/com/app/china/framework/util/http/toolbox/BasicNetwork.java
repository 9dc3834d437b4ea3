/*
 * Turns one call to the HttpStack into either a NetworkResponse or a thrown VolleyError subclass.
 * The response is read in full (status, headers and body) before its status is sorted, so every
 * error built from a status carries the complete response. An empty map is passed as the extra
 * headers. No retry is made, and the stack is the only state.
 */
package com.app.china.framework.util.http.toolbox;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.util.http.base.AuthFailureError;
import com.app.china.framework.util.http.base.Network;
import com.app.china.framework.util.http.base.NetworkError;
import com.app.china.framework.util.http.base.NetworkResponse;
import com.app.china.framework.util.http.base.NoConnectionError;
import com.app.china.framework.util.http.base.Request;
import com.app.china.framework.util.http.base.ServerError;
import com.app.china.framework.util.http.base.TimeoutError;
import com.app.china.framework.util.http.base.TooMuchProcessing;
import com.app.china.framework.util.http.base.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

/**
 * Runs a request once through an HttpStack and reads the whole body. Statuses other than 2xx
 * become errors carrying the response: 401/403 AuthFailureError, 429 TooMuchProcessing, 5xx
 * ServerError, others NetworkError. With no response, a timeout is a TimeoutError and any other
 * I/O failure a NoConnectionError.
 */
public class BasicNetwork implements Network {
    protected final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Starts as null so the IOException handler can tell whether the stack returned before the
        // failure.
        HttpResponse httpResponse = null;
        NetworkResponse response;
        try {
            httpResponse = mHttpStack.performRequest(request, Collections.<String, String>emptyMap());
            Map<String, String> headers = CollectionBuilder.newHashMap();
            // Header names are map keys, so when a header is repeated in the response only its
            // last value is kept.
            for (Header h : httpResponse.getAllHeaders()) {
                headers.put(h.getName(), h.getValue());
            }
            HttpEntity entity = httpResponse.getEntity();
            // A response with no entity gets an empty array, so the body is not null on this path.
            byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            response = new NetworkResponse(httpResponse.getStatusLine().getStatusCode(), data, headers);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (ConnectTimeoutException e) {
            throw new TimeoutError();
        } catch (IOException e) {
            // A failure after the stack returned, such as while reading the body, means the server
            // did answer, so it is a NetworkError. NoConnectionError extends NetworkError, so a
            // catch of NetworkError sees both.
            throw httpResponse == null ? new NoConnectionError(e) : new NetworkError(e);
        }
        int status = response.statusCode;
        if (status >= 200 && status < 300) {
            return response;
        } else if (status == 401 || status == 403) {
            throw new AuthFailureError(response);
        } else if (status == 429) {
            throw new TooMuchProcessing(response);
        } else if (status >= 500) {
            throw new ServerError(response);
        }
        throw new NetworkError(response);
    }
}
