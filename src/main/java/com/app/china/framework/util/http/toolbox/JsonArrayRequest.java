package com.app.china.framework.util.http.toolbox;

import com.app.china.framework.api.network.http.Response;
import com.app.china.framework.data.enums.HttpMethodEnum;
import com.app.china.framework.util.http.base.NetworkResponse;
import com.app.china.framework.util.http.base.ParseError;
import com.app.china.framework.util.http.base.Request;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    /**
     * Creates a new request.
     * @param url URL to fetch the JSON at
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // Uses GET with a null body, so the request has no body to send.
        super(HttpMethodEnum.GET.getKey(), url, null, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset taken from the response headers. An unknown charset name
            // lands in the UnsupportedEncodingException branch.
            String jsonString =
                new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Body text that is not valid JSON, or whose top level is not an array, throws
            // JSONException and is reported as a ParseError.
            return Response.success(new JSONArray(jsonString),
                HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Request<?> cloneNewRequest() {
        return null;
    }
}
