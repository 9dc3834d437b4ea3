package com.app.china.framework.data.enums;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.Configurable;

import java.util.Map;

/**
 * memory size type enum, by the device's memory class
 *
 */
public enum MemorySizeType implements Configurable {
    /**
     * Thresholds are in megabytes of the memory class. db_cached_sql_size is at most 100, the
     * most SQLiteDatabase.setMaxSqlCacheSize takes; db_page_size is a power of two.
     */
    small(32, CollectionBuilder.<String>mapBuilder()
            .put("db_cached_sql_size", "10").put("db_page_size", "1024").getMap()) {
    },
    medium(64, CollectionBuilder.<String>mapBuilder()
            .put("db_cached_sql_size", "25").getMap()) {
    },
    large(128, CollectionBuilder.<String>mapBuilder()
            .put("db_cached_sql_size", "50").getMap()) {
    },
    huge(256, CollectionBuilder.<String>mapBuilder()
            .put("db_cached_sql_size", "100").getMap()) {
    };

    private static final Map<String, String> defaultConfig = CollectionBuilder.<String>mapBuilder()
            .put("db_page_size", "4096")
            .getMap();

    private final long threadhold;

    private final Map<String, String> config;

    MemorySizeType(long threadhold, Map<String, String> config) {
        this.threadhold = threadhold;
        this.config = config;
    }

    @Override
    public String getConfig(String name) {
        String ret;
        // A per-type entry wins, otherwise the shared defaultConfig answers.
        if (config != null && ((ret = config.get(name)) != null)) return ret;
        return defaultConfig == null ? null : defaultConfig.get(name);
    }

    /**
     * picks the first type whose threshold is above the memory class in megabytes; huge for
     * anything at or above large's
     */
    public static MemorySizeType getType(long megabytes) {
        return small.threadhold > megabytes ? small :
                medium.threadhold > megabytes ? medium :
                        large.threadhold > megabytes ? large : huge;
    }
}
