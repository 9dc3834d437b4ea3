/*
 * Sorts a byte size into one of five ascending tiers and gives each tier a small string config.
 * getType shifts the size down to kilobytes and returns the first tier whose threshold is still
 * above it. getConfig then resolves a name against that tier's own map, falling back to one shared
 * default map.
 */
package com.app.china.framework.data.enums;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.framework.api.Configurable;

import java.util.Map;

/**
 * storage size type enum
 *
 */
public enum StorageSizeType implements Configurable {
    /**
     * Each tier's config only sets request_cache; any other name falls through to defaultConfig.
     */
    no_use(64L << 10, CollectionBuilder.<String>mapBuilder()
            .put("request_cache", "4")
            .getMap()) {
    },
    small(256L << 10, CollectionBuilder.<String>mapBuilder()
            .put("request_cache", "8").getMap()) {
    },
    medium(1L << 10 << 10, CollectionBuilder.<String>mapBuilder()
            .put("request_cache", "12").getMap()) {
    },
    large(8L << 10 << 10, CollectionBuilder.<String>mapBuilder()
            .put("request_cache", "15").getMap()) {
    },
    huge(32L << 10 << 10, CollectionBuilder.<String>mapBuilder()
            .put("request_cache", "20").getMap()) {
    };

    private static final Map<String, String> defaultConfig = CollectionBuilder.<String>mapBuilder()
            .put("test", "1").put("test2", "2")
            .getMap();

    /**
     * Compared against kilobytes in getType: no_use 65536, small 262144, medium 1048576, large
     * 8388608, huge 33554432.
     */
    private long threadhold;

    private final Map<String, String> config;

    StorageSizeType(long threadhold, Map<String, String> config) {
        this.threadhold = threadhold;
        this.config = config;
    }

    public long getThreadhold() {
        return threadhold;
    }

    @Override
    public String getConfig(String name) {
        String ret;
        // The tier's map wins; a name missing there, or a null map, falls back to defaultConfig,
        // and null comes back if neither has it.
        if (config != null && ((ret = config.get(name)) != null)) return ret;
        return defaultConfig == null ? null : defaultConfig.get(name);
    }


    /**
     * picks the first type whose threshold is above the size in kilobytes
     */
    public static StorageSizeType getType(long size) {
        L.w("size", size, StorageSizeType.large.threadhold, huge.threadhold);
        // 10 mean 2^10 byte as kilobytes
        long kilobytes = size >> 10;
        // The huge threshold is never tested, so any count at or above large's becomes huge; 100
        // MB is 104857600 bytes, or 102400 KB, which fails no_use (65536) and passes small
        // (262144), giving small.
        return no_use.threadhold > kilobytes ? no_use :
                small.threadhold > kilobytes ? small :
                        medium.threadhold > kilobytes ? medium
                                : large.threadhold > kilobytes ? large
                                : huge;
    }
}
