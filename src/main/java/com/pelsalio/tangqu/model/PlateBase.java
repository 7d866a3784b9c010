/*
 * Common board fields, bound to JSON keys through Gson's @SerializedName so Java names can differ
 * from wire names. For example, "picture" fills pic and "create_populars" fills CreatePop. Plate
 * and PlateSub both extend it, so one parse shape serves top boards and sub-boards.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

public class PlateBase extends Entity {
	
	@SerializedName("pid")
	private String pid;
	@SerializedName("name")
	private String name;
	@SerializedName("threads")
	private int threads;
	@SerializedName("populars")
	private int populars;
	@SerializedName("todayposts")
	private int todayposts;
	@SerializedName("picture")
	private String pic;
	/**
	 * Capitalised field name; the setter below assigns it without this because its parameter
	 * createPop differs only in case.
	 */
	@SerializedName("create_populars")
	private String CreatePop;
	@SerializedName("is_post")
	private int isPost;
	
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getThreads() {
		return threads;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public int getPopulars() {
		return populars;
	}

	public void setPopulars(int populars) {
		this.populars = populars;
	}

	public int getTodayposts() {
		return todayposts;
	}

	public void setTodayposts(int todayposts) {
		this.todayposts = todayposts;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	
	public String getCreatePop() {
		return CreatePop;
	}

	public void setCreatePop(String createPop) {
		CreatePop = createPop;
	}

	public int getIsPost() {
		return isPost;
	}

	public void setIsPost(int isPost) {
		this.isPost = isPost;
	}
	
	
	
	
}
