package com.app.china.framework.util.http.base;

import com.app.china.base.tools.L;
import com.app.china.base.tools.thread.WorkerThread;
import com.app.china.framework.api.network.http.Response;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.util.http.HttpManager;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on a few dispatcher threads in HttpManager's thread group, higher priority
 * first, then in the order added. The dispatching thread parses and delivers the responses
 * itself, so listeners run off the main thread.
 */
public class RequestQueue {
    private static final int DISPATCHERS = 4;

    private final Cache cache;
    private final Network network;
    private final AtomicInteger sequenceGen = new AtomicInteger();
    /**
     * Requests waiting or in flight, by sequence.
     */
    private final Map<Integer, Request<?>> current = new ConcurrentHashMap<Integer, Request<?>>();
    private final PriorityBlockingQueue<Request<?>> waiting = new PriorityBlockingQueue<Request<?>>(16,
            new Comparator<Request<?>>() {
                @Override
                public int compare(Request<?> a, Request<?> b) {
                    int p = b.getPriority().ordinal() - a.getPriority().ordinal();
                    return p != 0 ? p : a.getSequence() - b.getSequence();
                }
            });
    private Dispatcher[] dispatchers;

    public RequestQueue(Cache cache, Network network) {
        this.cache = cache;
        this.network = network;
    }

    public synchronized void start() {
        stop();
        dispatchers = new Dispatcher[DISPATCHERS];
        for (int i = 0; i < DISPATCHERS; i++) {
            dispatchers[i] = new Dispatcher(i);
            dispatchers[i].start();
        }
    }

    /**
     * Dispatchers finish the request in hand and then end; waiting requests stay queued.
     */
    public synchronized void stop() {
        if (dispatchers != null) {
            for (Dispatcher d : dispatchers) {
                d.shutDown();
                d.interrupt();
            }
            dispatchers = null;
        }
    }

    public <T> Request<T> add(Request<T> request) {
        int seq = sequenceGen.incrementAndGet();
        request.onAdded(seq);
        current.put(seq, request);
        waiting.add(request);
        return request;
    }

    /**
     * The waiting or in-flight request with this sequence, or null.
     */
    public Request<?> get(int sequence) {
        return current.get(sequence);
    }

    public boolean isEmpty() {
        return current.isEmpty();
    }

    /**
     * With cache_ok a cached response is delivered before the network is asked; the network
     * response is then cached and delivered too. A canceled request gets no further delivery. A
     * failing cache only costs the cached copy.
     */
    private <T> void process(Request<T> request) {
        int seq = request.getSequence();
        try {
            if (request.isCanceled()) {
                return;
            }
            String key = request.getCacheKey();
            if (request.cachePolicy == HttpCachePolicy.cache_ok) {
                Cache.Entry entry = null;
                try {
                    entry = cache.get(key);
                } catch (RuntimeException e) {
                    L.e(e);
                }
                if (entry != null) {
                    Response<T> cached = request.parseNetworkResponse(
                            new NetworkResponse(200, entry.data, entry.responseHeaders));
                    if (cached.isSuccess() && !request.isCanceled()) {
                        request.deliver(cached.result);
                    }
                }
            }
            if (request.isCanceled()) {
                return;
            }
            Response<T> response = request.parseNetworkResponse(network.performRequest(request));
            if (!response.isSuccess()) {
                throw response.error;
            }
            if (response.cacheEntry != null) {
                try {
                    cache.put(key, response.cacheEntry);
                } catch (RuntimeException e) {
                    L.e(e);
                }
            }
            if (!request.isCanceled()) {
                request.deliver(response.result);
            }
        } catch (VolleyError e) {
            if (!request.isCanceled()) {
                request.deliverFailure(e);
            }
        } catch (Exception e) {
            L.e(e);
            if (!request.isCanceled()) {
                request.deliverFailure(new VolleyError(e));
            }
        } finally {
            current.remove(seq, request);
        }
    }

    private final class Dispatcher extends WorkerThread {
        Dispatcher(int i) {
            super(HttpManager.gp, "http_dispatcher_" + i);
        }

        @Override
        public void run() {
            while (!isShutDown) {
                Request<?> request;
                try {
                    request = waiting.take();
                } catch (InterruptedException e) {
                    continue;
                }
                process(request);
            }
        }
    }
}
