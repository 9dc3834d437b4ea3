package com.app.china.framework.api.network.http;

import android.os.Handler;
import android.os.Looper;

import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.data.enums.NetResponseCode;

/**
 * Callback of HttpHelper's requests. onCallBack takes (id, code, result, request, refresh) and
 * hands them to OnNetworkReturned, on the main thread by default or, made with false, on the
 * thread that delivers the response.
 */
public abstract class NetworkCallback implements AppCallback {

	private final Handler mainThreadHandler;

	public NetworkCallback() {
		this(true);
	}

	public NetworkCallback(boolean onMainThread) {
		mainThreadHandler = onMainThread ? new Handler(Looper.getMainLooper()) : null;
	}

	/**
	 * Returns OnNetworkReturned's result when it runs here, 0 when it is posted to the main thread.
	 */
	@Override
	public int onCallBack(Object... data) {
		final int id = (Integer) data[0];
		final NetResponseCode code = (NetResponseCode) data[1];
		final Object result = data[2];
		final GenericRequest<?> request = (GenericRequest<?>) data[3];
		final boolean refresh = (Boolean) data[4];
		if (mainThreadHandler == null) {
			return OnNetworkReturned(id, code, result, request, refresh);
		}
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				OnNetworkReturned(id, code, result, request, refresh);
			}
		});
		return 0;
	}

	public abstract int OnNetworkReturned(int id, NetResponseCode code, Object result, GenericRequest<?> request,
	                                      boolean refresh);
}
