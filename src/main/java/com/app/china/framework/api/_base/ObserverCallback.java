/*
 * Adapts AppCallback to a message-plus-payload form by dispatching to one of three notify
 * overloads. The default overloads do nothing and return 0, so subclasses override the ones they
 * need.
 */
package com.app.china.framework.api._base;

import java.util.List;

public abstract class ObserverCallback implements AppCallback {

    @Override
    public int onCallBack(Object... params) {
	// The arguments must be exactly two, with a String first; any other shape returns -1 and
	// notifies nothing.
	if (params == null || params.length != 2 ||!(params[0] instanceof String)) {
	    return -1;
	}

	String msg = (String) params[0];
	// For example, ("done", null) calls notify("done"), ("done", a List) calls the list overload,
	// and ("done", 5) calls notify("done", 5).
	if(params[1] ==null){
	    notify(msg);
	}else if (params[1] instanceof List) {
	    @SuppressWarnings("unchecked")
	    List<Object> arr = (List<Object>) params[1];
	    notify(msg, arr);
	}else{
	    notify(msg, params[1]);
	}
	
	// Returns -1 on every path, so the notify results never reach the caller.
	return -1;
    }
    
    public int notify(String msg){
	return 0;
    }
    
    public int notify(String msg, Object data){
	return 0;
    }
    public int notify(String msg, List<Object> data){
	return 0;
    }

}
