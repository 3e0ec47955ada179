/*
 * View origin, zoom factor and dpi for a meeting attachment, delivered by zoom pushes through
 * onZoomSync and extended by JoinResponse.
 */
package com.telvetia.mt.sync.model;

import com.google.gson.annotations.SerializedName;

public class ViewState {

	@SerializedName("mtngId")
	public int mtngId;

	@SerializedName("attachId")
	public int attachId;

	@SerializedName("originX")
	public int originX;

	@SerializedName("originY")
	public int originY;

	@SerializedName("zoomFactor")
	public float zoomFactor;

	@SerializedName("dpi")
	public int dpi;
}
