/*
 * An immutable change event: the kind of edit, the affected position (-1 for whole-list events
 * sent by the adapter) and the related data.
 */
package com.app.china.widget.adaptor;

public final class DataChangeInfo {
	
	public enum ModifyType{
		add,insert,change,delete,delete_all,add_all,change_all
	}
	
	public final ModifyType type;
	public final int pos;
	public final Object data;
	
	public DataChangeInfo(ModifyType type,int pos,Object data){
		this.type=type;
		this.pos=pos;
		this.data=data;
	}

}
