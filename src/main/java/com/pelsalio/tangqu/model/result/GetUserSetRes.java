/*
 * Gson-mapped holder for a user-settings reply: the JSON keys status1 and status2 fill the two int
 * fields, which stay 0 when a key is missing.
 */
package com.pelsalio.tangqu.model.result;

import com.google.gson.annotations.SerializedName;

public class GetUserSetRes {
	@SerializedName("status1")
	private int statusWatch;
	@SerializedName("status2")
	private int statusBeWatched;

	public int getStatusWatch() {
		return statusWatch;
	}

	public void setStatusWatch(int statusWatch) {
		this.statusWatch = statusWatch;
	}

	public int getStatusBeWatched() {
		return statusBeWatched;
	}

	public void setStatusBeWatched(int statusBeWatched) {
		this.statusBeWatched = statusBeWatched;
	}
}
