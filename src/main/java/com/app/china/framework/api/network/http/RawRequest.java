package com.app.china.framework.api.network.http;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.util.http.base.AuthFailureError;
import com.app.china.framework.util.http.base.NetworkResponse;
import com.app.china.framework.util.http.base.Request;
import com.app.china.framework.util.http.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Request that delivers the response body as raw bytes, at low priority.
 */
public final class RawRequest extends Request<byte[]> {

	private final Response.Listener<byte[]> mListener;
	private final long contentLength;
	private final Map<String, String> headers;

	/**
	 * Creates a new request with the given method.
	 * @param url URL to fetch the bytes at
	 * @param listener Listener to receive the byte response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public RawRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(method, url,errorListener);
		this.mListener = listener;
		// -1 means no byte limit; getHeaders adds a Range header only when contentLength is
		// positive.
		this.contentLength = -1L;
		headers = null;
	}

	/**
	 * Creates a new request with the given method, fetching only the first bytes up to contentLength.
	 * @param url URL to fetch the bytes at
	 * @param listener Listener to receive the byte response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public RawRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, long contentLength) {
		super(method, url,errorListener);
		this.mListener = listener;
		this.contentLength = contentLength;
		headers = null;
	}

	/**
	 * Creates a new request with the given method.
	 * @param url URL to fetch the bytes at
	 * @param listener Listener to receive the byte response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public RawRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, Map<String, String> headers) {
		super(method, url,errorListener);
		this.mListener = listener;
		this.contentLength = -1L;
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A positive contentLength replaces every other header, including a custom map, with a
		// single Range header. HTTP range ends are inclusive, so 1024 asks for bytes 0 to 1024,
		// which is 1025 bytes.
		return contentLength > 0 ? CollectionBuilder.<String>mapBuilder().put("Range", "bytes=0-"+contentLength).getMap() : (headers == null ?  super.getHeaders() : headers);
	}


	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// Bytes pass through unchanged; cache metadata comes from the response headers.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		mListener.onResponse(response, this);
	}

	@Override
	public Request<?> cloneNewRequest() {
		// The clone keeps contentLength but drops custom headers, since no constructor takes both.
		return new RawRequest(getMethod(), getUrl(), mListener, getmErrorListener(),contentLength);
	}

	@Override
	public Priority getPriority() {
		return Priority.LOW;
	}
}
