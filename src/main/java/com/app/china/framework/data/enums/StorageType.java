/*
 * Names the storage areas the app distinguishes, each with a fixed sequence number, a display tag
 * and a path that is set at runtime. Every constant passes a null config, so getConfig always goes
 * straight to the shared default map, which is built with no entries put.
 */
package com.app.china.framework.data.enums;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.framework.api.Configurable;

import java.util.Map;

/**
 * storage type enum
 *
 */
public enum StorageType implements Configurable {
    sand_box(null, 2, "系统存储") {
    },
    data(null, 1, "") {
    },
    system(null, 7, "") {
    },
    internal(null, 8, "") {
    },
    external(null, 100, "手机存储") {
    },
    external_ext(null, 200, "SD卡") {
    },
    cache(null, 12, "") {
    },
    other(null, 300, "其他存储") {
    },
    undefined(null, 10000, "") {
    },
    usb_mount(null, 400, "") {
    };

    private static final Map<String, String> defaultConfig = CollectionBuilder.<String>mapBuilder()
            .getMap();

    /**
     * The only mutable field, shared by every caller that uses the constant; it stays null until
     * setPath is called.
     */
    private String path;

    private final Map<String, String> config;

    /**
     * Numbers are not contiguous or in declaration order (undefined is 10000), so use ordinal()
     * when declaration order is needed.
     */
    private final int seq;

    /**
     * A display label, empty for most constants: system storage, phone storage, SD card or other
     * storage.
     */
    private final String tag;

    StorageType(Map<String, String> config, int seq, String _tag) {
        this.config = config;
        this.seq = seq;
        tag = _tag;
    }

    public String getPath() {
        return path;
    }

    public synchronized void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getConfig(String name) {
        String ret;
        if (config != null && ((ret = config.get(name)) != null)) return ret;
        return defaultConfig == null ? null : defaultConfig.get(name);
    }

    public int getSeq() {
        return seq;
    }

    public String getTag() {
        return tag;
    }
}
