package com.app.china.framework.api.network;

import java.net.HttpURLConnection;

/**
 * Controller for network interaction.
 * This class provides a method for doing cusotom http request and response processing.
 */
public interface HttpHandler {
	/**
	 * Save cookie for {@link AppCallback} on UI and response process for app
	 * @param key cookie key string
	 * @param value cookie value string
	 * @return old value for key, or null if key has no value
	 */
	String addHttpCookie(String key, String value);

	/**
	 * Add header for {@link AppCallback} on UI and response process for app
	 * @param key header key string
	 * @param value header value string
	 * @return old value for header, or null if header has no value
	 */
	String addHttpHeader(String key, String value);

	/**
	 * Obtain HttpURLConnection. Set properties between the call of {@link #addHttpCookie(String, String)}
	 * or {@link #addHttpHeader(String, String)} and the return of {@link AppCallback} is not recommend
	 * because there are two processors to proceed the same connection
	 * @return null if there is no http[s] proventing this service
	 */
	HttpURLConnection getConnection();
}
