/*
 * Observer registry contract: registering returns an id, which unregistering later takes to hand
 * back the callback.
 */
package com.app.china.framework.api._base;

public interface Observable {
	int registerObserver(AppCallback c);
	AppCallback unregisterObserver(int id);
	void update(Object data);
}
