package com.telvetia.mt.sync.model;

import com.google.gson.annotations.SerializedName;

/**
 * Page push payload, forwarded through onPageSync.
 */
public class AttachRef {
	@SerializedName("mtngId")
	public int mtngId;

	@SerializedName("page")
	public int page;

	@SerializedName("attachId")
	public int attachId;
}
