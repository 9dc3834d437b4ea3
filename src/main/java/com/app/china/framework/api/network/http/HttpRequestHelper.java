/*
 * Declares sending a raw request, resending a request with a NetworkCallback, and cancelling JSON
 * or raw requests by integer ID.
 */
package com.app.china.framework.api.network.http;

import com.app.china.framework.api._base.GenericHelper;

public interface HttpRequestHelper extends GenericHelper{

	int sendRawRequest(GenericRequest<?> action);

	int reSendJsonRequest(GenericRequest<?> request, NetworkCallback listener);
	void cancelJsonRequest(int requestID);
	void cancelRawRequest(int requestID);

}
