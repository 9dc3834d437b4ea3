/*
 * Builds HTTP requests, queues them on one shared request queue and turns their results into calls
 * on an AppCallback. Callers go through the lazily created singleton, and the queue behind it is
 * itself built on first use by getStringQueue and torn down by stop. Each send method returns the
 * queued request's sequence number, which the cancel methods later use to look the request up. A
 * private listener receives every queued response or error and passes it to the callback together
 * with that sequence number and a refresh flag.
 */
package com.app.china.framework.util.http;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.base.tools.StringHelper;
import com.app.china.base.tools.client.CommonHttpClient;
import com.app.china.base.tools.thread.CommonThreadGroup;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.network.http.GenericRequest;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.network.http.ResourceRequest;
import com.app.china.framework.api.network.http.Response;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.HttpMethodEnum;
import com.app.china.framework.data.enums.NetResponseCode;
import com.app.china.framework.util.http.base.AuthFailureError;
import com.app.china.framework.util.http.base.Network;
import com.app.china.framework.util.http.base.NetworkError;
import com.app.china.framework.util.http.base.NetworkResponse;
import com.app.china.framework.util.http.base.NoConnectionError;
import com.app.china.framework.util.http.base.ParseError;
import com.app.china.framework.util.http.base.Request;
import com.app.china.framework.util.http.base.RequestQueue;
import com.app.china.framework.util.http.base.ServerError;
import com.app.china.framework.util.http.base.TimeoutError;
import com.app.china.framework.util.http.base.TooMuchProcessing;
import com.app.china.framework.util.http.base.VolleyError;
import com.app.china.framework.util.http.toolbox.BasicNetwork;
import com.app.china.framework.util.http.toolbox.DiskBasedCache;
import com.app.china.framework.util.http.toolbox.HttpClientStack;
import com.app.china.framework.util.http.toolbox.HttpStack;

import java.util.Map;
import java.util.Set;

public final class HttpManager implements HttpHelper {
    public final static String API = "market.MarketAPI";
    /**
     * Passed to CommonHttpClient.newInstance when the queue's client is built.
     */
    public final static String USER_AGENT = "app_china/resource";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile HttpHelper instance;

    public static final ThreadGroup gp = new CommonThreadGroup("HTTP_REQUEST");

    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null)
                    instance = new HttpManager();
            }
        }
        return instance;
    }

    private HttpManager() {
    }

    /**
     * Null until the first getStringQueue call and again after stop; the cancel methods and
     * isSEmpty read it directly.
     */
    private RequestQueue stringQueue;
    /**
     * Written only after stringQueue is assigned, so a thread that sees true through this volatile
     * also sees the queue.
     */
    private volatile boolean sInited = false;

    /**
     * Queues the request as it is, without wrapping a listener, so results go only to listeners
     * the request already carries.
     */
    @Override
    public int sendRawRequest(GenericRequest<?> req) {
        Request<?> request=null;
        if (req instanceof Request) {
            request = (Request) req;
        }
        getStringQueue().add(request);
        int id = request.getSequence();
        return id;
    }
    @Override
    public int reSendJsonRequest(GenericRequest<?> req, AppCallback callback) {
        CommonHttpListener listener = new CommonHttpListener(callback, null);
        Request<?> request = null;
        if (req instanceof ResourceRequest) {
            // Only a ResourceRequest can be resent; any other type throws
            // IllegalArgumentException. The copy that is queued delivers to the new callback.
            request = ((ResourceRequest) req).cloneNewRequest(listener, listener);
        } else
            throw new IllegalArgumentException("not resource request ");
        // The listener's id can only be set after add, because the sequence number is read from
        // the request that the queue returns.
        Request ret = getStringQueue().add(request);
        int seq = ret.getSequence();
        listener.setId(seq);
        return seq;
    }

    @Override
    public int sendStringRequest(Host_URL url, AppCallback callback, Map<String, Object> info, HttpMethodEnum method,
                                 HttpCachePolicy cacheControl) {
        // Sending without a return class makes the listener pass the raw response string to the
        // callback.
        return sendJsonRequest(url, callback, null, info, method, cacheControl);
    }

    @Override
    public int sendStringRequest(Host_URL url, AppCallback callback, Map<String, Object> info, HttpCachePolicy cacheControl) {
        return sendJsonRequest(url, callback, null, info, HttpMethodEnum.GET, cacheControl);
    }

    @Override
    public int sendJsonRequest(Host_URL url, AppCallback callback, Class<?> returnedType, Map<String, Object> info,
                               HttpMethodEnum method, HttpCachePolicy cacheControl) {
        // The whole info map still goes to url.getUrl, while only its entries with keys starting
        // with "__" become request parameters.
        Map<String, String> param = genParam(info);
        CommonHttpListener listener = new CommonHttpListener(callback, returnedType);
        // The same listener object serves as both the success and the error listener, so both
        // paths report the same id.
        Request<?> request = new ResourceRequest(method.getKey(), url.getUrl(HOST, info), listener, listener, param,
                cacheControl);
        Request ret = getStringQueue().add(request);
        int seq = ret.getSequence();
        listener.setId(seq);
        return seq;
    }

    /**
     * Copies only the keys starting with "__" and stores each value through toString; for example
     * {"__page": 2, "q": "x"} gives {"__page": "2"}. A null map gives an empty map, and a null
     * value under such a key throws NullPointerException.
     */
    private Map<String, String> genParam(Map<String, Object> info) {
        Map<String, String> ret = CollectionBuilder.newHashMap();
        if (info != null) {
            Set<Map.Entry<String, Object>> entries = info.entrySet();
            for (Map.Entry<String, Object> e : entries) {
                if (e.getKey().startsWith("__")) {
                    ret.put(e.getKey(), e.getValue().toString());
                }
            }
        }
        return ret;
    }

    @Override
    public int sendJsonRequest(Host_URL url, AppCallback callback, Class<?> returnedType, Map<String, Object> info,
                               HttpCachePolicy cacheControl) {
        return sendJsonRequest(url, callback, returnedType, info, HttpMethodEnum.GET, cacheControl);

    }

    @Override
    public void cancelJsonRequest(int seq) {
        // A sequence number the queue no longer knows returns null and is ignored.
        Request<?> req = stringQueue.get(seq);
        if (req != null) {
            req.cancel();
        }

    }

    @Override
    public void cancelRawRequest(int seq) {
        Request<?> req = stringQueue.get(seq);
        if (req != null) {
            req.cancel();
        }
    }

    /**
     * Wires client, stack, network and a disk cache into a queue and starts it before returning,
     * so requests can be added at once.
     */
    private RequestQueue newQueue() {
        CommonHttpClient client = CommonHttpClient.newInstance(USER_AGENT);
        HttpStack stack = new HttpClientStack(client);
        Network network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(), network);
        queue.start();
        return queue;

    }

    @Override
    public RequestQueue getStringQueue() {
        if (!sInited) {
            // Locks on the class, the same monitor getInstance uses, so only one thread builds the
            // queue.
            synchronized (HttpManager.class) {
                if (!sInited) {
                    stringQueue = newQueue();
                    sInited = true;
                }
            }
        }
        return stringQueue;
    }

    @Override
    public boolean isSEmpty() {
        return stringQueue.isEmpty();
    }

    /**
     * Not synchronized. Clearing the flag lets the next getStringQueue build a fresh queue. Any
     * exception is logged and swallowed, and if stop itself throws, the old queue and flag are
     * left in place. It always returns 0.
     */
    @Override
    public int stop() {
        L.w("app", "http is shutting down");
        try {
            stringQueue.stop();
            stringQueue = null;
            sInited = false;
        } catch (Exception e) {
            L.e(e);
        }

        return 0;
    }

    /**
     * Holds the callback for one request and decides whether the response is parsed before
     * delivery.
     */
    private final class CommonHttpListener implements Response.Listener<String>, Response.ErrorListener {
        int id;
        /**
         * Hash of the response delivered on path 0, compared against the response arriving on path
         * 1.
         */
        volatile String responseHash;
        final AppCallback callback;
        final Class<?> retClass;
        /**
         * True exactly when a return class was given, which makes deliverContent parse JSON before
         * calling back.
         */
        final boolean transfer;

        public CommonHttpListener(AppCallback callback, Class<?> ret) {
            this.callback = callback;
            if (ret != null) {
                this.retClass = ret;
                transfer = true;
            } else {
                retClass = null;
                transfer = false;
            }
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public void onResponse(String response, com.app.china.framework.util.http.base.Request<?> request) {
            // A second delivery is only passed on when its content hash differs from the first one.
            if (request.deliverContentFrom() == 0) {
                responseHash = StringHelper.HashHandler.getHashValue(response);
                deliverContent(response, request, false);
            } else if (request.deliverContentFrom() == 1) {
                String hash = StringHelper.HashHandler.getHashValue(response);
                if (!hash.equals(responseHash)) {
                    deliverContent(response, request, responseHash != null);
                }
            }
        }

        /**
         * When parsing yields null, the callback still gets the raw string, but with
         * unable_to_resolve in place of success.
         */
        public void deliverContent(String response, Request<?> request, boolean refresh) {
            if (transfer) {
                Object parsed = StringHelper.JsonHelper.fromJson(response, retClass);
                if (parsed != null) {
                    callback.onCallBack(id, NetResponseCode.success, parsed, request, refresh);
                } else {
                    callback.onCallBack(id, NetResponseCode.unable_to_resolve, response, request, refresh);
                }
            } else {
                callback.onCallBack(id, NetResponseCode.success, response, request, refresh);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error, Request<?> request) {
            NetResponseCode code = NetResponseCode.undefined;
            NetworkResponse networkResponse = error.networkResponse;
            L.w("http err", "called on error in common linstener", request.getUrl());
            // A response with a status line is mapped from its status code, and the raw body bytes
            // are passed as the data.
            if (networkResponse != null) {
                code = NetResponseCode.toStatus(networkResponse.statusCode);
                L.w("http err", "send err to callback", code);
                callback.onCallBack(id, code, networkResponse.data, request, false);
            } else {
                // With no response, the code comes from the error's type. The instanceof chain
                // stops at the first match, so a type tested earlier wins over any supertype
                // listed below it. An error matching none of them keeps undefined.
                L.w("http err:", error.getCause(), error.getMessage(), error.toString());
                if (error instanceof ServerError) {
                    code = NetResponseCode.server_error;
                } else if (error instanceof NoConnectionError) {
                    code = NetResponseCode.no_reponse;
                } else if (error instanceof ParseError) {
                    code = NetResponseCode.unable_to_resolve;
                } else if (error instanceof TimeoutError) {
                    code = NetResponseCode.time_out;
                } else if (error instanceof AuthFailureError) {
                    code = NetResponseCode.forbidden;
                } else if (error instanceof NetworkError) {
                    code = NetResponseCode.bad_request;
                } else if (error instanceof TooMuchProcessing) {
                    code = NetResponseCode.too_much_processing;
                }
                L.w("http err", "send err to callback", code);
                // Errors without a response always reach the callback with null data and refresh
                // false.
                callback.onCallBack(id, code, null, request, false);
            }
            L.w("http err", "in common listener ", code);
        }

    }
}
