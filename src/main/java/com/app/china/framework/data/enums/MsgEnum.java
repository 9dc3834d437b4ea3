package com.app.china.framework.data.enums;

import com.app.china.base.data_structure.WeaklyMap;
import com.app.china.base.tools.thread.thread_pool.CommonThreadPoolFactory;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api._base.Observable;

/**
 * app message types; each code is unique, the message's what in MsgManager's queue
 *
 */
public enum MsgEnum implements Observable {
    /**
     * a database write finished
     */
    db_changed(1001),
    /**
     * scanned package files were written to the database
     */
    db_loading_files(1002);

    private final int msgCode;

    private final WeaklyMap<Integer, AppCallback> observers = new WeaklyMap<Integer, AppCallback>();

    MsgEnum(int msgCode) {
        this.msgCode = msgCode;
    }

    public int getMsgCode() {
        return msgCode;
    }

    /**
     * The id is the callback's identity hash, so registering it twice gives the same id.
     */
    @Override
    public int registerObserver(AppCallback cb) {
        int hash = System.identityHashCode(cb);
        observers.put(hash, cb);
        return hash;
    }

    @Override
    public AppCallback unregisterObserver(int id) {
        return observers.remove(id);
    }

    /**
     * Observers get (name(), data) on the short-run pool, after this returns.
     */
    @Override
    public void update(Object data) {
        CommonThreadPoolFactory.getShortRunExecutor().submit(new DispatchTask(observers.values(), name(), data));
    }

    /**
     * The code as text, which MsgDispatchThread parses.
     */
    @Override
    public String toString() {
        return String.valueOf(msgCode);
    }
}
