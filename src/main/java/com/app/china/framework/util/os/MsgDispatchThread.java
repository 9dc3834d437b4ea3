/*
 * Runs one background looper thread that routes posted messages to enum constants acting as
 * observers. The constructor maps each MsgEnum constant's numeric string form to the constant.
 * getInstance creates and starts the single thread lazily, and getHandler returns handlers bound
 * to its looper. When a message arrives, MsgHandler looks up msg.what in that map and passes
 * msg.obj to the matching constant's update on this thread; codes with no entry are dropped
 * without effect.
 */
package com.app.china.framework.util.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.framework.api._base.Observable;
import com.app.china.framework.data.enums.MsgEnum;

import java.util.HashMap;

/**
 * ClassName:MsgDispatchThread <br/>
 * Description: dispatch msg and return info to uiThread.<br/>
 */
public final class MsgDispatchThread extends HandlerThread {
    private static final String THREAD_NAME = "MsgDispatchThread";

    /**
     * Keyed by message code; filled by registerEvent from the constructor before the thread
     * starts, then read on the looper thread.
     */
    final HashMap<Integer, Observable> registeredEvents =
            CollectionBuilder.newHashMap();
    Looper looper;
    MsgHandler handler;

    private static volatile MsgDispatchThread instance;

    void registerEvent(Class<? extends Enum> ec) {
        Enum<?>[] constants = ec.getEnumConstants();
        // An enum that does not implement Observable registers nothing.
        if (Observable.class.isAssignableFrom(ec)) {
            // map each constant's numeric string form to the constant itself
            for (Enum<?> em : constants) {
                // A constant whose toString is not an integer makes parseInt throw
                // NumberFormatException, and a repeated id replaces the constant stored before it.
                int id = Integer.parseInt(em.toString());
                registeredEvents.put(id, (Observable) em);
            }
        }
    }

    public static MsgDispatchThread getInstance() {
        // Double-checked locking on the volatile field creates only one thread; start runs inside
        // the lock, so no caller gets an unstarted instance.
        if (instance == null) {
            synchronized (MsgDispatchThread.class) {
                if (instance == null) {
                    instance = new MsgDispatchThread();
                    instance.start();
                }
            }
        }
        return instance;
    }

    private MsgDispatchThread() {
        super("msg_handler");
        // register msg to the thread, and the msg code can not be same.
        registerEvent(MsgEnum.class);
        setName(THREAD_NAME);
    }

    @Override
    protected void onLooperPrepared() {
        // Runs on the new thread before its loop begins, so this handler is tied to the dispatch
        // thread.
        looper = getLooper();
        handler = new MsgHandler(looper);
        // log whenever the message queue becomes idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                L.v("queue", "empty");
                // Returning true keeps the idle handler installed, so it logs each time the queue
                // drains.
                return true;
            }
        });
    }

    public Handler getHandler() {
        L.w("handler in thread:", handler);
        // getLooper blocks until the thread has prepared its looper; each call builds a new
        // MsgHandler, and all of them post to the same queue and share registeredEvents.
        Looper lp = getLooper();
        return new MsgHandler(lp);
    }

    private final class MsgHandler extends Handler {
        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            L.w("handle msg:" + msg.what);
            int what = msg.what;
            Object obj = msg.obj;
            if (registeredEvents.containsKey(what)) {
                Observable ob = registeredEvents.get(what);
                ob.update(obj);
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            L.v("msg_info", msg.what);
            super.dispatchMessage(msg);
        }
    }
}
