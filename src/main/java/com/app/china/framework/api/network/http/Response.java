package com.app.china.framework.api.network.http;

import com.app.china.framework.util.http.base.Cache;
import com.app.china.framework.util.http.base.Request;
import com.app.china.framework.util.http.base.VolleyError;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {


		/** Callback interface for delivering parsed responses. */
		public interface Listener<T> {
			/** Called when a response is received. */
			void onResponse(T response, Request<?> request);
		}

		/** Callback interface for delivering error responses. */
		public interface ErrorListener {
			/**
			 * Callback method that an error has been occurred with the
			 * provided error code and optional user-readable message.
			 */
			void onErrorResponse(VolleyError error, Request<?> request);
		}

		/** Returns a successful response containing the parsed result. */
		public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
			// No check is made on result; a null result still yields a response that isSuccess
			// accepts.
			return new Response<T>(result, cacheEntry);
		}

		/**
		 * Returns a failed response containing the given error code and an optional
		 * localized message displayed to the user.
		 */
		public static <T> Response<T> error(VolleyError error) {
			// A null error would make isSuccess return true for this response.
			return new Response<T>(error);
		}

		/** Parsed response, or null in the case of error. */
		public final T result;

		/** Cache metadata for this response, or null in the case of error. */
		public final Cache.Entry cacheEntry;

		/** Detailed error information, or null in the case of success. */
		public final VolleyError error;

		/** True if this response was a soft-expired one and a second one MAY be coming. */
		public boolean intermediate = false;

		/**
		 * Returns a failed response, which contains the given error code and an optional
		 * localized message displayed to the user.
		 */
		private Response(VolleyError error) {
			// The failure form carries no result and no cacheEntry, so nothing is cached from it.
			this.result = null;
			this.cacheEntry = null;
			this.error = error;
		}

		/** Returns a success response, which contains the parsed result and the cache entry to store. */
		private Response(T result, Cache.Entry cacheEntry) {
			this.result = result;
			this.cacheEntry = cacheEntry;
			this.error = null;
		}

		/** Returns whether this response is considered successful. */
		public boolean isSuccess() {
			// Success depends only on error being null, never on result or cacheEntry.
			return error == null;
		}
	}
