/*
 * Login result passed to onJoined: the ViewState fields plus keep-alive time, error message, host
 * flag and page.
 */
package com.telvetia.mt.sync.model;

import com.google.gson.annotations.SerializedName;

public class JoinResponse extends ViewState {
	@SerializedName("keepAliveTime")
	public int keepAliveTime;

	@SerializedName("ErrorMsg")
	public String errorMsg;

	@SerializedName("isHost")
	public int isHost;

	@SerializedName("page")
	public int page;
}
