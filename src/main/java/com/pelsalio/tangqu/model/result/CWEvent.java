package com.pelsalio.tangqu.model.result;

import com.pelsalio.tangqu.model.Entity;

/**
 * EventBus event: what happened (type), to which item (id) and, where it matters, the new or
 * removed object (data).
 */
public class CWEvent<T extends Entity> {

	public enum Type {
		ZONE_Parise, ZONE_Parise_del, ZONE_Forward, ZONE_Del, ZONE_Comment_add, ZONE_Comment_del,
		POST_LIST_Refresh, POST_LIST_COLLECT, POST_Detail_Comment, FRIEND_Delete
	}

	private Type type;
	private T data;
	private String id;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
