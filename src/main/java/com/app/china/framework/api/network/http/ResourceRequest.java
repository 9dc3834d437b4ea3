/*
 * Fetches a string: response bytes are decoded with the charset named in the response headers,
 * cache metadata comes from those headers, and the text goes to the listener with the request
 * itself. The parameter map is supplied through getParams. The cache key is the URL with the API
 * host removed plus an MD5 of the body. Clones keep method, URL, parameters and cache policy.
 */
package com.app.china.framework.api.network.http;

import com.app.china.base.tools.L;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.util.http.base.AuthFailureError;
import com.app.china.framework.util.http.base.NetworkResponse;
import com.app.china.framework.util.http.base.Request;
import com.app.china.framework.util.http.base.VolleyError;
import com.app.china.framework.util.http.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ResourceRequest extends Request<String> {

	private final long TIME_OUT_THREADHOLD;
	private final Response.Listener<String> mListener;
	Map<String, String> param;

	/**
	 * Creates a new request with the given method.
	 *
	 * @param method        the request {@link Method} to use
	 * @param url           URL to fetch the string at
	 * @param listener      Listener to receive the String response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public ResourceRequest(int method, String url, Response.Listener<String> listener,
	                       Response.ErrorListener errorListener, Map<String, String> param, HttpCachePolicy cachePolicy) {
		super(method, url, errorListener);
		TIME_OUT_THREADHOLD = 20000L;
		mListener = listener;
		this.param = param;
		this.cachePolicy = cachePolicy;
	}

	@Override
	protected void deliverResponse(String response) {
			// The request is passed along so the listener can tell which request produced the
			// string.
			mListener.onResponse(response, this);
	}

	@Override
	protected void deliverError(VolleyError error) {
		// Logs the error, then leaves delivery to the base class.
		L.w("network err", "called", error.toString());
		super.deliverError(error);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed = parseStr(response.data, response.headers);
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	private String parseStr(byte[] data, Map<String, String> headers) {
		String parsed;
		try {
			parsed = new String(data, HttpHeaderParser.parseCharset(headers));
		} catch (UnsupportedEncodingException e) {
			// If the header names an unsupported charset, the platform default is used instead of
			// failing the parse.
			parsed = new String(data);
		}
		return parsed;
	}


	@Override
	public String getCacheKey() {
		String cacheKey;
		try {
			byte[] body = getBody();
			// A null body gives this fixed marker, so all body-less requests to one path share a
			// cache key.
			String bodyHash = "nobody";
			if (body != null) {
				bodyHash = StringHelper.HashHandler.getHashValue(body, StringHelper.HashHandler.HashMethod.md5);
			}
			// With the host removed, the key depends only on path and query; for example, HOST +
			// "/apps/7" with no body gives "/apps/7|nobody".
			String path = getUrl().replace(HttpHelper.HOST ,"");
			cacheKey = StringHelper.concat(path, "|", bodyHash) ;
		} catch (AuthFailureError e) {
			e.printStackTrace();
			// If the body cannot be built, the base class key is used.
			cacheKey = super.getCacheKey();
		}
		return cacheKey;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Returns the constructor's map as is, and clones share that same map.
		return param;
	}

	@Override
	public Request<?> cloneNewRequest() {
		return cloneNewRequest(mListener, getmErrorListener());
	}

	/**
	 * Clones keep method, URL, parameters and cache policy but take new listeners, so a resend can
	 * report to other callbacks.
	 */
	public Request<?> cloneNewRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		return new ResourceRequest(getMethod(), getUrl(), listener, errorListener, param, cachePolicy);
	}

	@Override
	public Priority getPriority() {
		// Runs ahead of RawRequest, which reports low priority.
		return Priority.HIGH;
	}
}
