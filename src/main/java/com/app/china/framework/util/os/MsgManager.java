/*
 * Implements MsgHelper by posting MsgEnum codes with payloads onto the dispatch thread's queue and
 * by handing observer registration to the enum constants. getInstance lazily stores the dispatch
 * thread and a handler bound to its looper in static fields, so every send goes through that one
 * handler and is handled on the dispatch thread. Single payloads travel as msg.obj directly, while
 * variadic payloads travel as a List.
 */
package com.app.china.framework.util.os;

import android.os.Handler;
import android.os.Message;

import com.app.china.base.tools.L;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.os.MsgHelper;
import com.app.china.framework.data.enums.MsgEnum;
import com.app.china.framework.data.enums.SysMsgEnum;

import java.util.Arrays;
import java.util.List;

/**
 * ClassName:MsgManager <br/>
 * Description: MsgHelper implementation.<br/>
 */
public final class MsgManager implements MsgHelper {
    private static volatile MsgManager instance;
    private static MsgDispatchThread dispatcher;
    private static Handler handler;

    public static MsgManager getInstance() {
        if (instance == null) {
            synchronized (MsgManager.class) {
                if (instance == null) {
                    // dispatcher and handler are assigned before the volatile instance write, so a
                    // caller that sees a non-null instance also sees both fields.
                    dispatcher = MsgDispatchThread.getInstance();
                    handler = dispatcher.getHandler();
                    instance = new MsgManager();
                }
            }
        }
        return instance;
    }

    private MsgManager() {
    }

    /**
     * Picked for a single Object argument; null info gives a message with no obj, otherwise obj is
     * the payload itself.
     */
    private Message getMsg(int code, Object info) {

        L.w("msg manager", info);
        Message msg;
        if (info == null) {
            msg = handler.obtainMessage(code);
        } else {
            msg = handler.obtainMessage(code, info);
        }
        return msg;
    }

    /**
     * Picked when the argument is an Object[]; Arrays.asList wraps the array, so the receiver gets
     * a fixed-size List backed by it, e.g. arguments (a, b) become msg.obj = [a, b].
     */
    private Message getMsg(int code, Object... info) {

        L.w("msg manager", info);
        Message msg;
        if (info == null) {
            msg = handler.obtainMessage(code);
        } else {
            List<Object> obj = Arrays.asList(info);
            msg = handler.obtainMessage(code, obj);
        }
        return msg;
    }

    @Override
    public void putMsgToQueue(MsgEnum type, Object info) {
        Message msg = getMsg(type.getMsgCode(), info);
        handler.sendMessage(msg);
    }

    @Override
    public void putMsgsToQueue(MsgEnum type, Object... info) {

        // info is an Object[] here, so overload resolution selects the varargs getMsg and the
        // receiver sees a List.
        Message msg = getMsg(type.getMsgCode(), info);
        handler.sendMessage(msg);
    }

    @Override
    public void putMsgToFrontQueue(MsgEnum type, Object info) {

        Message msg = getMsg(type.getMsgCode(), info);
        // Queued ahead of all pending messages; two front sends in a row are handled newest first.
        handler.sendMessageAtFrontOfQueue(msg);
    }

    @Override
    public void putMsgsToFrontQueue(MsgEnum type, Object... info) {

        Message msg = getMsg(type.getMsgCode(), info);
        handler.sendMessageAtFrontOfQueue(msg);
    }

    @Override
    public int registerMsgObserver(MsgEnum type, AppCallback observer) {
        // The returned id is the value to pass back to unregisterMsgObserver for the same type.
        return type.registerObserver(observer);
    }

    @Override
    public AppCallback unregisterMsgObserver(MsgEnum type, int id) {
        return type.unregisterObserver(id);
    }

    @Override
    public int registerSystemObserver(SysMsgEnum type, AppCallback observer) {
        return type.registerObserver(observer);
    }

    @Override
    public AppCallback unregisterSysMsgObserver(SysMsgEnum type, int id) {
        return type.unregisterObserver(id);
    }
}
