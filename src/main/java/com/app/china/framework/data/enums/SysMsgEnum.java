/*
 * System event types, each acting as its own observable with a private observer map. Callers
 * register a callback, keep the returned key to unregister it later, and call update to notify.
 * Delivery is handed to a short-run thread pool, so update returns before any callback runs.
 */
package com.app.china.framework.data.enums;

import com.app.china.base.data_structure.WeaklyMap;
import com.app.china.base.tools.L;
import com.app.china.base.tools.thread.thread_pool.CommonThreadPoolFactory;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api._base.Observable;

/**
 * 系统事件类型枚举
 *
 */
public enum SysMsgEnum implements Observable {
    download_complete("android.intent.action.BOOT_COMPLETED", "download complete") {
    },
    download_sys_pause("", "") {
    },
    download_sys_resume("", "") {
    },
    download_sys_cancel("", "") {
    },
    err_net_no_connection("", "") {
    },
    err_no_storage("", "") {
    },
    err_net_server_wrong("", "") {
    },
    err_net_request_wrong("", "") {
    },
    info_net_redirect("", "") {
    };

    private String msgCode;

    private String msg;

    private WeaklyMap<Integer, AppCallback> observers;

    SysMsgEnum(String _msgCode, String _msg) {
        this.msgCode = _msgCode;
        this.msg = _msg;
        // A separate map per constant, so observers of one event are never notified for another.
        this.observers = new WeaklyMap<Integer, AppCallback>();
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgCode() {
        return msgCode;
    }

    @Override
    public int registerObserver(AppCallback cb) {
        // The key is the callback's identity hash, so registering the same callback object again
        // yields the same key.
        int hash = System.identityHashCode(cb);
        observers.put(hash, cb);
        return hash;
    }

    @Override
    public AppCallback unregisterObserver(int id) {
        return observers.remove(id);
    }

    @Override
    public void update(Object data) {
        // The task receives the observers' current values, the constant name and the payload, and
        // runs on a pooled thread.
        CommonThreadPoolFactory.getShortRunExecutor().submit(new DispatchTask(observers.values(), name(), data));
    }

    public void doLog() {
        L.w("event_log", name(), "happend in ", System.currentTimeMillis(), " msg: ", getMsg());
    }

    @Override
    public String toString() {
        // Returns the message code rather than the name, which is an empty string for every
        // constant but download_complete.
        return msgCode;
    }
}
