package com.app.china.framework.api.os;

import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api._base.GenericHelper;
import com.app.china.framework.data.enums.MsgEnum;
import com.app.china.framework.data.enums.SysMsgEnum;

/**
 * Queues app messages for the dispatch thread and keeps the observers of app and system messages.
 * Observers are registered under an int id, which unregistering takes back.
 */
public interface MsgHelper extends GenericHelper {
	void putMsgToQueue(MsgEnum type, Object info);
	void putMsgsToQueue(MsgEnum type, Object... info);
	void putMsgToFrontQueue(MsgEnum type, Object info);
	void putMsgsToFrontQueue(MsgEnum type, Object... info);
	int registerMsgObserver(MsgEnum type, AppCallback observer);
	AppCallback unregisterMsgObserver(MsgEnum type, int id);
	int registerSystemObserver(SysMsgEnum type, AppCallback observer);
	AppCallback unregisterSysMsgObserver(SysMsgEnum type, int id);
}
