package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

/**
 * One file of a notification message (W2P_TALK_NOTI), as its attchFileList lists it.
 */
public class NotiItem {
	@SerializedName("contentType")
	public short contentType;
	@SerializedName("originFileName")
	public String originFileName;
	@SerializedName("filePath")
	public String filePath;
	@SerializedName("fileSize")
	public String fileSize;
	@SerializedName("pcDownUrl")
	public String pcDownUrl;
	@SerializedName("fileValidDuration")
	public String fileValidDuration;
}
