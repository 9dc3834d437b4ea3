/*
 * Lists the project's task types and acts as a factory for their runnables. Every getRunnable
 * overload returns null by default; only package_scan builds a task, and only from an exact
 * argument pattern. getTaskEnum maps an ordinal back to a constant, so declaration order must stay
 * stable.
 */
package com.app.china.framework.task;

import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api._base.TaskRunnable;

/**
 * recorder project's task type, if add new task will record here
 *
 */
public enum ProjectTaskEnum {
    storage_init {

    },
    update_check {
    },
    package_scan {
        @Override
        public TaskRunnable getRunnable(Object... args) {
            // Needs exactly three arguments typed Boolean, String and AppCallback in that order; a
            // null array, a different count or any mismatched type gives null.
            if (args != null && args.length == 3
            && args[0] instanceof Boolean
            && args[1] instanceof String
            && args[2] instanceof AppCallback) {
                return new TaskPackageScan((boolean)args[0], (String)args[1], (AppCallback)args[2]);
            }
            return null;
        }
    },
    /**
     * Overrides the three-argument overload but still returns null.
     */
    file_scan {
        @Override
        public TaskRunnable getRunnable(long code, Object data, AppCallback cb) {

            return null;
        }
    },
    refresh_memory_db {
        @Override
        public TaskRunnable getRunnable(AppCallback cb) {

            return null;
        }

        // A call whose first argument is statically an AppCallback resolves to this overload
        // rather than getRunnable(Object...).
        @Override
        public TaskRunnable getRunnable(AppCallback cb, Object... args) {

            return null;
        }
    },
    zip {
    },
    unzip {
    },
    upload_files {
    },
    backup_app {
    };

    /**
     * default method use params, if not use, implemental define
     */
    public TaskRunnable getRunnable() {
        return null;
    }

    public TaskRunnable getRunnable(Object... params) {
        return null;
    }

    public TaskRunnable getRunnable(long id, Object param, AppCallback cb) {
        return null;
    }

    public TaskRunnable getRunnable(AppCallback cb) {
        return null;
    }

    public TaskRunnable getRunnable(AppCallback cb, Object... params) {
        return null;
    }

    public static ProjectTaskEnum getTaskEnum(int ord) {
        // Valid ordinals are 0 to 8 for the nine constants; for example 2 gives package_scan and 9
        // throws.
        if(ord < 0 || ord >= values().length) {
            throw new IllegalArgumentException("not defined in project task enum");
        }
        return values()[ord];
    }
}
