package com.app.china.base.tools.client;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP client shared by several threads at once (pooled connections), sending the given user
 * agent and giving up after 20 seconds of connecting or of silence.
 */
public final class CommonHttpClient extends DefaultHttpClient {
    private static final int TIME_OUT = 20000;

    private CommonHttpClient(PoolingClientConnectionManager connectionManager) {
        super(connectionManager);
    }

    public static CommonHttpClient newInstance(String userAgent) {
        PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
        cm.setDefaultMaxPerRoute(cm.getMaxTotal());
        CommonHttpClient client = new CommonHttpClient(cm);
        HttpParams params = client.getParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, TIME_OUT);
        return client;
    }
}
