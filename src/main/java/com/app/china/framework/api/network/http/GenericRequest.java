/*
 * Declares what a request exposes: a fresh clone, cancellation, tag, URL and body content type.
 */
package com.app.china.framework.api.network.http;

public interface GenericRequest<T> {

	GenericRequest<?> cloneNewRequest();
	String getBodyContentType();
	void cancel();
	boolean isCanceled();
	Object getTag();
	String getUrl();
}
