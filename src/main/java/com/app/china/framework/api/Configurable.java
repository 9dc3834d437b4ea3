/*
 * Declares configuration key names as string constants, and one lookup that returns the value for
 * a given parameter name.
 */
package com.app.china.framework.api;

public interface Configurable {
    String zip_buffer = "zip_buffer";
    String default_transfer_buffer_size = "default_transfer_buffer_size";
    String image_cache = "image_cache";
    String DbPageSize = "DbPageSize";
    String DBCachedSqlSize = "DbCachedSqlSize";
    String requester_count = "requester_count";
    
    String getConfig(String paramName);
}
