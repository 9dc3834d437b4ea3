package com.app.china.framework.data.enums;

/**
 * How a request uses the response cache. Every network response is stored in the cache whatever
 * the policy.
 */
public enum HttpCachePolicy {
    /**
     * A cached response is delivered first, then the network response is delivered as well.
     */
    cache_ok,
    /**
     * Straight to the network, delivered once.
     */
    network_only
}
