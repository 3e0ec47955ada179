/*
 * Draw push payload forwarded through onDrawSync, tying a content string of a given metaType to
 * one attachment page.
 */
package com.telvetia.mt.sync.model;

import com.google.gson.annotations.SerializedName;

public class Memo {
	@SerializedName("mtngId")
	public int mtngId;

	@SerializedName("attachId")
	public int attachId;

	@SerializedName("page")
	public int page;

	@SerializedName("metaType")
	public int metaType;

	@SerializedName("content")
	public String content;
}
